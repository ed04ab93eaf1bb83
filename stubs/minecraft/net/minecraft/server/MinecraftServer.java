/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

/** The game server: its levels, its loot tables and its tick count, which tickServer advances. */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
    private int tickCount;

    public ServerLevel createLevel() {
        ServerLevel level = new ServerLevel(this, Level.OVERWORLD);
        levels.add(level);
        return level;
    }

    public int getTickCount() {
        return tickCount;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    /** One tick: the count advances, then each living entity's LivingTickEvent is posted. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living) {
                    MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
                }
            }
        }
    }
}
