/*
 * The position of one block in one world, kept apart from the live Block so it can be stored in
 * sets, written to placed-logs.yml and resolved again later. serialize gives
 * "worldId,x,y,z" and parse reads that form back.
 */
package com.bridevo.plugin.tree;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.block.Block;

public record BlockKey(UUID worldId, int x, int y, int z) {

    public static BlockKey of(Block block) {
        return new BlockKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
    }

    public Block resolve(World world) {
        return world.getBlockAt(x, y, z);
    }

    public String serialize() {
        return worldId + "," + x + "," + y + "," + z;
    }

    /**
     * Throws IllegalArgumentException, NumberFormatException included, for an entry that is not
     * four comma-separated parts with a valid UUID and three integers.
     */
    public static BlockKey parse(String serialized) {
        String[] parts = serialized == null ? new String[0] : serialized.split(",", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Expected worldId,x,y,z but got: " + serialized);
        }
        return new BlockKey(UUID.fromString(parts[0].trim()),
                Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()),
                Integer.parseInt(parts[3].trim()));
    }
}
