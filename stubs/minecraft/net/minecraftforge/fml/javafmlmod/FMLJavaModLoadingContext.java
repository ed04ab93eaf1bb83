/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraftforge.fml.javafmlmod;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/** Handed to the mod's constructor; records the configs the mod registers. */
public final class FMLJavaModLoadingContext {
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    /**
     * The loader's part: constructs the named @Mod class with a new context, on a fresh event bus
     * as at a game's start.
     */
    public static FMLJavaModLoadingContext loadMod(String className) throws ReflectiveOperationException {
        Class<?> modClass = Class.forName(className);
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(className + " is not annotated with @Mod");
        }
        MinecraftForge.EVENT_BUS.unregisterAll();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        return context;
    }

    /** This stand-in keeps no config file, so a registered config loads with its defaults. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.loadDefaults();
        configs.put(type, spec);
    }

    public Map<ModConfig.Type, ForgeConfigSpec> getConfigs() {
        return configs;
    }
}
