/*
 * Classifies block materials by their upper-case enum names. It decides which blocks count as
 * logs, leaves and axes, which wood family a log belongs to, which block replants that family, and
 * which ground that block may go on. Because every check compares names rather than Material
 * constants, a name the running server does not have simply never matches.
 */
package com.bridevo.plugin.tree;

import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;

public final class MaterialClassifier {
    /**
     * Blocks that may lie directly under a trunk base for the tree to count as natural. This list
     * is also used to spot separate grounded trunks during the log flood.
     */
    private static final Set<String> VALID_TREE_BASES = Set.of(
            "DIRT", "GRASS_BLOCK", "COARSE_DIRT", "PODZOL", "MYCELIUM",
            "ROOTED_DIRT", "MUD", "MUDDY_MANGROVE_ROOTS", "CRIMSON_NYLIUM", "WARPED_NYLIUM", "FARMLAND"
    );

    private static final Set<String> REPLACEABLE_PLANT_TARGETS = Set.of(
            "AIR", "CAVE_AIR", "VOID_AIR", "SHORT_GRASS", "GRASS", "TALL_GRASS", "FERN", "LARGE_FERN", "DEAD_BUSH", "SNOW", "VINE"
    );

    private MaterialClassifier() {
    }

    public static boolean isLog(Material material) {
        return isLogName(material.name());
    }

    /**
     * Accepts raw or namespaced names, so "minecraft:oak_log" normalizes to OAK_LOG and matches.
     * Stripped logs and wood also match, because only the ending is checked.
     */
    static boolean isLogName(String rawName) {
        String name = normalize(rawName);
        return name.endsWith("_LOG")
                || name.endsWith("_WOOD")
                || name.endsWith("_STEM")
                || name.endsWith("_HYPHAE")
                || name.equals("BAMBOO_BLOCK")
                || name.equals("STRIPPED_BAMBOO_BLOCK");
    }

    /**
     * Unlike isLogName, this compares the enum name directly with no normalization.
     */
    public static boolean isLeaf(Material material) {
        String name = material.name();
        return name.endsWith("_LEAVES")
                || name.equals("NETHER_WART_BLOCK")
                || name.equals("WARPED_WART_BLOCK");
    }

    public static boolean isAxe(Material material) {
        return material.name().endsWith("_AXE");
    }

    public static String woodFamily(Material material) {
        return woodFamilyName(material.name());
    }

    /**
     * Removes an optional STRIPPED_ prefix, then the first listed suffix. For example,
     * "minecraft:stripped_dark_oak_log" becomes STRIPPED_DARK_OAK_LOG, then DARK_OAK_LOG, then
     * DARK_OAK, and BAMBOO_BLOCK becomes BAMBOO. A name with no listed suffix comes back whole,
     * and plantingMaterialName then maps it to null.
     */
    static String woodFamilyName(String rawName) {
        String name = normalize(rawName);
        if (name.startsWith("STRIPPED_")) {
            name = name.substring("STRIPPED_".length());
        }
        for (String suffix : new String[]{"_LOG", "_WOOD", "_STEM", "_HYPHAE", "_BLOCK"}) {
            if (name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    public static boolean isValidTreeBase(Material material) {
        return VALID_TREE_BASES.contains(material.name());
    }

    public static boolean isReplaceablePlantTarget(Material material) {
        return material.isAir() || REPLACEABLE_PLANT_TARGETS.contains(material.name());
    }

    /**
     * Returns a name, not a Material, so the caller must still resolve it. An unknown family gives
     * null, which SaplingService treats as nothing to plant.
     */
    public static String plantingMaterialName(String family) {
        return switch (family) {
            case "OAK" -> "OAK_SAPLING";
            case "PALE_OAK" -> "PALE_OAK_SAPLING";
            case "BIRCH" -> "BIRCH_SAPLING";
            case "SPRUCE" -> "SPRUCE_SAPLING";
            case "JUNGLE" -> "JUNGLE_SAPLING";
            case "ACACIA" -> "ACACIA_SAPLING";
            case "DARK_OAK" -> "DARK_OAK_SAPLING";
            case "MANGROVE" -> "MANGROVE_PROPAGULE";
            case "CHERRY" -> "CHERRY_SAPLING";
            case "BAMBOO" -> "BAMBOO";
            case "CRIMSON" -> "CRIMSON_FUNGUS";
            case "WARPED" -> "WARPED_FUNGUS";
            default -> null;
        };
    }

    /**
     * Crimson and warped accept only their own nylium, while every other family without its own
     * list uses the last set. These lists differ from VALID_TREE_BASES, so ground that passes
     * detection, such as FARMLAND, can still refuse a replant.
     */
    public static boolean isSuitablePlantingGround(String family, Material ground) {
        String name = ground.name();
        if (family.equals("CRIMSON")) {
            return name.equals("CRIMSON_NYLIUM");
        }
        if (family.equals("WARPED")) {
            return name.equals("WARPED_NYLIUM");
        }
        if (family.equals("MANGROVE")) {
            return Set.of("DIRT", "GRASS_BLOCK", "PODZOL", "MUD", "MUDDY_MANGROVE_ROOTS").contains(name);
        }
        if (family.equals("BAMBOO")) {
            return Set.of("DIRT", "GRASS_BLOCK", "COARSE_DIRT", "PODZOL", "ROOTED_DIRT", "MOSS_BLOCK", "GRAVEL", "SAND", "RED_SAND").contains(name);
        }
        return Set.of("DIRT", "GRASS_BLOCK", "PODZOL", "COARSE_DIRT", "ROOTED_DIRT", "MYCELIUM").contains(name);
    }

    /**
     * Upper-cases with the root locale so the result does not depend on the server's default
     * locale, then drops everything up to and including the first colon.
     */
    private static String normalize(String rawName) {
        String name = rawName.toUpperCase(Locale.ROOT);
        int namespaceSeparator = name.indexOf(':');
        return namespaceSeparator >= 0 ? name.substring(namespaceSeparator + 1) : name;
    }
}
