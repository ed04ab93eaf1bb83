/*
 * Turns the raw config into an immutable record, filling defaults for missing keys and clamping
 * the two numeric limits, so detection never runs with a size or radius below 1 or above a fixed
 * ceiling.
 */
package com.bridevo.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/** Parsed and normalized plugin configuration shared by all event handlers. */
public record PluginSettings(
        boolean treeFellingEnabled,
        boolean replantingEnabled,
        int maxTreeSize,
        int maxSearchRadius,
        boolean requireAxe,
        boolean damageTools,
        boolean fellLeaves,
        boolean playSounds,
        boolean trackPlayerPlacedLogs,
        boolean debug
) {

    public static PluginSettings from(FileConfiguration config) {
        return new PluginSettings(
                config.getBoolean("enable-tree-felling", true),
                config.getBoolean("enable-sapling-replanting", true),
                clamp(config.getInt("max-tree-size", 500), 1, 10_000),
                clamp(config.getInt("max-search-radius", 32), 1, 128),
                config.getBoolean("require-axe", false),
                config.getBoolean("damage-tools", true),
                config.getBoolean("fell-leaves", true),
                config.getBoolean("play-sounds", true),
                config.getBoolean("track-player-placed-logs", true),
                config.getBoolean("debug", false)
        );
    }

    /**
     * Bounds value to the range from minimum to maximum: a configured max-tree-size of 20000
     * becomes 10000, and a max-search-radius of 0 becomes 1.
     */
    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
