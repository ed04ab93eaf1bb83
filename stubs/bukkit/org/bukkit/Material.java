/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(-1), CAVE_AIR(-1), VOID_AIR(-1),
    STONE, DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, MYCELIUM, ROOTED_DIRT, MUD, MUDDY_MANGROVE_ROOTS,
    CRIMSON_NYLIUM, WARPED_NYLIUM, FARMLAND, MOSS_BLOCK, GRAVEL, SAND, RED_SAND,
    SHORT_GRASS, GRASS, TALL_GRASS, FERN, LARGE_FERN, DEAD_BUSH, SNOW, VINE,
    OAK_LOG, BIRCH_LOG, BAMBOO_BLOCK, STRIPPED_BAMBOO_BLOCK, OAK_LEAVES, NETHER_WART_BLOCK, WARPED_WART_BLOCK,
    OAK_SAPLING, PALE_OAK_SAPLING, BIRCH_SAPLING, SPRUCE_SAPLING, JUNGLE_SAPLING, ACACIA_SAPLING,
    DARK_OAK_SAPLING, MANGROVE_PROPAGULE, CHERRY_SAPLING, BAMBOO, CRIMSON_FUNGUS, WARPED_FUNGUS,
    WOODEN_AXE(59), IRON_AXE(250);

    /** -1 for air, 0 for a block with an item form, above 0 for a tool item and its durability. */
    private final int durability;

    Material() {
        this(0);
    }

    Material(int durability) {
        this.durability = durability;
    }

    public boolean isAir() {
        return durability < 0;
    }

    public boolean isBlock() {
        return durability <= 0;
    }

    public boolean isItem() {
        return durability >= 0;
    }

    public short getMaxDurability() {
        return (short) Math.max(0, durability);
    }

    /** Accepts "oak_sapling" or "minecraft:oak_sapling"; null for a name this server lacks. */
    public static Material matchMaterial(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        upper = upper.startsWith("MINECRAFT:") ? upper.substring("MINECRAFT:".length()) : upper;
        for (Material material : values()) {
            if (material.name().equals(upper)) {
                return material;
            }
        }
        return null;
    }
}
