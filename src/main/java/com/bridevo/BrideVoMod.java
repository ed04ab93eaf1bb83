/*
 * Registers the common config spec and one tree-felling event handler on the Forge event bus when
 * the mod is constructed, then logs a startup message.
 */
package com.bridevo;

import com.bridevo.config.BrideVoConfig;
import com.bridevo.event.TreeFellingEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(BrideVoMod.MODID)
public class BrideVoMod {
    public static final String MODID = "bridevo";
    public static final Logger LOGGER = LogManager.getLogger();
    
    public BrideVoMod(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, BrideVoConfig.SPEC);

        // A single handler instance is registered, so its pending replant tasks and per-level tick
        // records are shared by every level on the server.
        MinecraftForge.EVENT_BUS.register(new TreeFellingEventHandler());
        
        LOGGER.info("Timber Replant mod initialized - Trees will now fell automatically and replant!");
    }
}
