/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraftforge.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    /** COMMON configs live in config/<modid>-common.toml on a real game. */
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
