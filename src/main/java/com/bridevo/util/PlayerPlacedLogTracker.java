/*
 * Remembers the positions of logs that players placed, so that tree detection can skip them. The
 * set is static and concurrent and is shared across every level. An entry lasts until unmark is
 * called.
 */
package com.bridevo.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class PlayerPlacedLogTracker {
    private static final Set<String> PLAYER_PLACED_LOGS = ConcurrentHashMap.newKeySet();

    public static void markPlayerPlaced(Level level, BlockPos pos) {
        PLAYER_PLACED_LOGS.add(key(level, pos));
    }
    
    public static void unmark(Level level, BlockPos pos) {
        PLAYER_PLACED_LOGS.remove(key(level, pos));
    }
    
    public static boolean isPlayerPlaced(Level level, BlockPos pos) {
        return PLAYER_PLACED_LOGS.contains(key(level, pos));
    }

    /**
     * Joins the dimension key's string form with the coordinates, so pos (1,64,-2) ends in
     * ":1,64,-2" and equal positions in other dimensions stay distinct.
     */
    private static String key(Level level, BlockPos pos) {
        return level.dimension() + ":" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }
}
