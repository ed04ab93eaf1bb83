/*
 * Checks the plugin's tree rules without a server: the counts at which TreeData.isNaturalTree
 * accepts a tree, how MaterialClassifier sorts names and materials into logs, wood families,
 * planting blocks, leaves, axes and grounds, and that BlockKey.parse reads back what serialize
 * writes. Each test builds its inputs directly and shares only the world id.
 */
package com.bridevo.plugin.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class TreeRulesTest {
    private static final UUID WORLD = UUID.randomUUID();

    private static Set<BlockKey> keys(int count) {
        Set<BlockKey> keys = new HashSet<>();
        for (int i = 0; i < count; i++) {
            keys.add(new BlockKey(WORLD, i, 64, 0));
        }
        return keys;
    }

    /**
     * Arguments map onto the TreeData constructor: logs and leaves become sets of exactly those
     * sizes, the base key and family are fixed, and base, trunk, near and limit pass straight
     * through.
     */
    private static boolean natural(int logs, int trunk, int leaves, int near, boolean base, boolean limit) {
        return new TreeData(keys(logs), keys(leaves), new BlockKey(WORLD, 0, 64, 0), "OAK", base, trunk, near, limit)
                .isNaturalTree();
    }

    @Test
    void naturalTreeNeedsGroundSizeTrunkAndLeavesScaledToItsLogs() {
        assertTrue(natural(3, 3, 3, 3, true, false));
        // Fewer than three logs fails, as do a trunk under three, no ground below and a set limit
        // flag.
        assertFalse(natural(2, 3, 3, 3, true, false));
        assertFalse(natural(3, 2, 3, 3, true, false));
        assertFalse(natural(3, 3, 3, 3, false, false));
        assertFalse(natural(3, 3, 3, 3, true, true));
        // The leaf and near counts needed grow with the logs: 3 suffice at 3 logs, 5 at 10 and 8
        // at 40, and both must reach the mark, as the next case shows.
        assertFalse(natural(10, 5, 4, 4, true, false));
        assertFalse(natural(10, 5, 5, 4, true, false));
        assertTrue(natural(10, 5, 5, 5, true, false));
        assertFalse(natural(40, 10, 7, 7, true, false));
        assertTrue(natural(40, 10, 8, 8, true, false));
    }

    @Test
    void classifierNamesLogsFamiliesAndPlantingBlocks() {
        // Names count as logs in either case, with or without the minecraft: namespace, and in
        // stripped, wood, stem, hyphae and bamboo block forms.
        for (String log : new String[]{"minecraft:oak_log", "STRIPPED_SPRUCE_WOOD", "crimson_stem", "WARPED_HYPHAE", "BAMBOO_BLOCK"}) {
            assertTrue(MaterialClassifier.isLogName(log), log);
        }
        assertFalse(MaterialClassifier.isLogName("OAK_PLANKS"));
        assertFalse(MaterialClassifier.isLogName("OAK_LEAVES"));
        // Multi-word families such as DARK_OAK and PALE_OAK stay whole once the namespace,
        // stripped prefix and block suffix are gone.
        assertEquals("DARK_OAK", MaterialClassifier.woodFamilyName("minecraft:stripped_dark_oak_log"));
        assertEquals("PALE_OAK", MaterialClassifier.woodFamilyName("PALE_OAK_WOOD"));
        assertEquals("CRIMSON", MaterialClassifier.woodFamilyName("CRIMSON_HYPHAE"));
        assertEquals("BAMBOO", MaterialClassifier.woodFamilyName("STRIPPED_BAMBOO_BLOCK"));
        assertEquals("MANGROVE_PROPAGULE", MaterialClassifier.plantingMaterialName("MANGROVE"));
        assertEquals("WARPED_FUNGUS", MaterialClassifier.plantingMaterialName("WARPED"));
        assertNull(MaterialClassifier.plantingMaterialName("OAK_PLANKS"));
        assertTrue(MaterialClassifier.isLeaf(Material.WARPED_WART_BLOCK));
        assertTrue(MaterialClassifier.isAxe(Material.WOODEN_AXE));
        assertTrue(MaterialClassifier.isReplaceablePlantTarget(Material.CAVE_AIR));
        assertTrue(MaterialClassifier.isReplaceablePlantTarget(Material.SHORT_GRASS));
        assertFalse(MaterialClassifier.isReplaceablePlantTarget(Material.OAK_LEAVES));
        // FARMLAND passes as a tree base yet below is no planting ground for OAK, so the two
        // checks differ.
        assertTrue(MaterialClassifier.isValidTreeBase(Material.FARMLAND));
        assertFalse(MaterialClassifier.isValidTreeBase(Material.SAND));
    }

    @Test
    void plantingGroundDependsOnTheFamily() {
        assertTrue(MaterialClassifier.isSuitablePlantingGround("CRIMSON", Material.CRIMSON_NYLIUM));
        assertFalse(MaterialClassifier.isSuitablePlantingGround("CRIMSON", Material.WARPED_NYLIUM));
        assertTrue(MaterialClassifier.isSuitablePlantingGround("MANGROVE", Material.MUD));
        assertFalse(MaterialClassifier.isSuitablePlantingGround("OAK", Material.MUD));
        assertTrue(MaterialClassifier.isSuitablePlantingGround("BAMBOO", Material.SAND));
        assertFalse(MaterialClassifier.isSuitablePlantingGround("OAK", Material.FARMLAND));
        assertTrue(MaterialClassifier.isSuitablePlantingGround("OAK", Material.PODZOL));
    }

    @Test
    void blockKeyParsesWhatItSerializesAndRejectsMalformedEntries() {
        BlockKey key = new BlockKey(WORLD, -3, 70, 12);
        assertEquals(key, BlockKey.parse(key.serialize()));
        // An empty string, too few fields, a world that is no UUID and a coordinate that is no
        // integer must each throw; the input doubles as the failure message.
        for (String bad : new String[]{"", WORLD + ",1,2", "not-a-uuid,1,2,3", WORLD + ",1,x,3"}) {
            assertThrows(IllegalArgumentException.class, () -> BlockKey.parse(bad), bad);
        }
    }
}
