/*
 * Exercises the mod's tree handling in an in-memory Minecraft level: the isNaturalTree thresholds,
 * how detectTree gathers one tree's logs and leaves under the configured radius and size cap,
 * which spots ReplantLayout picks, and how SaplingUtil matches saplings to logs and checks their
 * ground. Before each test, start reloads default configuration and makes a new level, which set
 * then fills.
 */
package com.bridevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridevo.BrideVoMod;
import com.bridevo.config.BrideVoConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TreeDetectorTest {
    private ServerLevel level;

    @BeforeEach
    void start() {
        // Config values are static and one test changes them, so reloading defaults keeps those
        // changes from reaching later tests.
        BrideVoConfig.SPEC.loadDefaults();
        level = new MinecraftServer().createLevel();
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** An oak at x on grass: five logs from y=65 and leaves around them from y=67 to y=70. */
    private void oak(int x) {
        set(x, 64, 0, Blocks.GRASS_BLOCK);
        for (int y = 67; y <= 70; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    set(x + dx, y, dz, Blocks.OAK_LEAVES);
                }
            }
        }
        // Logs go in after the leaves so they replace the leaves in the trunk column at y=67 to
        // 69; a leaf stays on top at y=70.
        for (int y = 65; y <= 69; y++) {
            set(x, y, 0, Blocks.OAK_LOG);
        }
    }

    private static Set<BlockPos> positions(int count) {
        Set<BlockPos> positions = new HashSet<>();
        for (int i = 0; i < count; i++) {
            positions.add(new BlockPos(i, 0, 0));
        }
        return positions;
    }

    private static boolean natural(int logs, int trunk, int leaves, int near, boolean base) {
        return TreeDetector.isNaturalTree(new TreeDetector.TreeData(positions(logs), positions(leaves),
                new BlockPos(0, 0, 0), base, trunk, near));
    }

    @Test
    void naturalTreeNeedsGroundSizeTrunkAndLeavesScaledToItsLogs() {
        assertTrue(natural(3, 3, 3, 3, true));
        assertFalse(natural(2, 3, 3, 3, true));
        assertFalse(natural(3, 2, 3, 3, true));
        assertFalse(natural(3, 3, 3, 3, false));
        // Each count is lowered alone here: at 10 logs, leaves or near count under 5 fails.
        assertFalse(natural(10, 5, 4, 5, true));
        assertFalse(natural(10, 5, 5, 4, true));
        assertTrue(natural(10, 5, 5, 5, true));
        assertFalse(natural(40, 10, 7, 7, true));
        assertTrue(natural(40, 10, 8, 8, true));
    }

    @Test
    void detectionKeepsToOneWoodAndLeavesOutPlacedAndGroundedDiagonalLogs() {
        // Around the oak trunk a birch and a dark oak log touch it, an oak log beside it is marked
        // player placed, and an oak log on its own grass touches the base only diagonally; none
        // may join the tree.
        oak(0);
        set(1, 66, 0, Blocks.BIRCH_LOG);
        set(-1, 66, 0, Blocks.DARK_OAK_LOG);
        set(0, 66, 1, Blocks.OAK_LOG);
        // The tracker is reached through static calls, so the mark is undone right after
        // detection.
        PlayerPlacedLogTracker.markPlayerPlaced(level, new BlockPos(0, 66, 1));
        set(1, 64, -1, Blocks.GRASS_BLOCK);
        set(1, 65, -1, Blocks.OAK_LOG);
        // Detection starts mid-trunk at y=67 and still reports the lowest log as base.
        TreeDetector.TreeData tree = TreeDetector.detectTree(level, new BlockPos(0, 67, 0));
        PlayerPlacedLogTracker.unmark(level, new BlockPos(0, 66, 1));
        assertEquals(new BlockPos(0, 65, 0), tree.basePos);
        assertEquals(Set.of(new BlockPos(0, 65, 0), new BlockPos(0, 66, 0), new BlockPos(0, 67, 0),
                new BlockPos(0, 68, 0), new BlockPos(0, 69, 0)), tree.logs);
        assertTrue(TreeDetector.isNaturalTree(tree));
    }

    @Test
    void searchKeepsWithinTheRadiusAndSizeLimits() {
        oak(0);
        set(1, 66, 0, Blocks.OAK_LOG);
        set(2, 66, 0, Blocks.OAK_LOG);
        // With radius 1 from (0,65,0) the expected logs stop at y=67 and include (1,66,0) but not
        // (2,66,0).
        BrideVoConfig.MAX_SEARCH_RADIUS.set(1);
        TreeDetector.TreeData tree = TreeDetector.detectTree(level, new BlockPos(0, 65, 0));
        assertEquals(Set.of(new BlockPos(0, 65, 0), new BlockPos(0, 66, 0), new BlockPos(0, 67, 0),
                new BlockPos(1, 66, 0)), tree.logs);
        // Restoring the radius leaves only the cap of 3 acting on the seven logs.
        BrideVoConfig.MAX_SEARCH_RADIUS.set(32);
        BrideVoConfig.MAX_TREE_SIZE.set(3);
        assertEquals(3, TreeDetector.detectTree(level, new BlockPos(0, 65, 0)).logs.size());
    }

    @Test
    void leavesNearerAnotherTrunkStayWithIt() {
        oak(0);
        // Crowns span x=-2..2 and x=4..8 and the leaf at x=3 joins them; x=4 is still counted, but
        // x=5, beside the second trunk, is not.
        oak(6);
        set(3, 67, 0, Blocks.OAK_LEAVES);
        Set<BlockPos> leaves = TreeDetector.detectTree(level, new BlockPos(0, 66, 0)).leaves;
        assertTrue(leaves.contains(new BlockPos(4, 67, 0)));
        assertFalse(leaves.contains(new BlockPos(5, 67, 0)));
    }

    @Test
    void replantLayoutTakesACompleteTwoByTwoTrunkOrElseTheBase() {
        Set<BlockPos> logs = new HashSet<>();
        for (int x = 0; x <= 1; x++) {
            for (int z = 0; z <= 1; z++) {
                logs.add(new BlockPos(x, 0, z));
                logs.add(new BlockPos(x, 1, z));
            }
        }
        // A 2x2 trunk two logs tall with the base at one corner; the first call accepts all four
        // bottom spots in any order, hence Set.copyOf.
        BlockPos base = new BlockPos(1, 0, 1);
        assertEquals(Set.of(new BlockPos(0, 0, 0), new BlockPos(1, 0, 0), new BlockPos(0, 0, 1), base),
                Set.copyOf(ReplantLayout.findPositions(logs, base, pos -> true)));
        // One rejected spot makes the layout fall back to the base alone.
        assertEquals(List.of(base), ReplantLayout.findPositions(logs, base, pos -> !pos.equals(new BlockPos(0, 0, 0))));
        // Without one upper log the trunk is incomplete, so again only the base comes back.
        logs.remove(new BlockPos(0, 1, 1));
        assertEquals(List.of(base), ReplantLayout.findPositions(logs, base, pos -> true));
    }

    @Test
    void saplingMatchesTheWoodAndNeedsAFreeSpotOnItsGround() {
        assertEquals(Blocks.OAK_SAPLING, SaplingUtil.getSaplingForLog(Blocks.OAK_LOG));
        assertEquals(Blocks.DARK_OAK_SAPLING, SaplingUtil.getSaplingForLog(Blocks.DARK_OAK_LOG));
        assertEquals(Blocks.MANGROVE_PROPAGULE, SaplingUtil.getSaplingForLog(Blocks.MANGROVE_LOG));
        assertEquals(Blocks.CRIMSON_FUNGUS, SaplingUtil.getSaplingForLog(Blocks.CRIMSON_STEM));
        assertNull(SaplingUtil.getSaplingForLog(Blocks.STONE));

        set(0, 64, 0, Blocks.GRASS_BLOCK);
        set(0, 65, 0, Blocks.SHORT_GRASS);
        set(1, 64, 0, Blocks.CRIMSON_NYLIUM);
        // Short grass in the spot does not block planting; a crimson fungus is refused on grass
        // block but accepted on crimson nylium, and stone in the spot blocks it, the reason
        // quoting the block's text form.
        assertTrue(SaplingUtil.canPlantSaplingWithLogging(level, new BlockPos(0, 65, 0), Blocks.OAK_SAPLING, BrideVoMod.LOGGER));
        assertFalse(SaplingUtil.canPlantSaplingWithLogging(level, new BlockPos(0, 65, 0), Blocks.CRIMSON_FUNGUS, BrideVoMod.LOGGER));
        assertTrue(SaplingUtil.canPlantSaplingWithLogging(level, new BlockPos(1, 65, 0), Blocks.CRIMSON_FUNGUS, BrideVoMod.LOGGER));
        set(1, 65, 0, Blocks.STONE);
        assertFalse(SaplingUtil.canPlantSaplingWithLogging(level, new BlockPos(1, 65, 0), Blocks.CRIMSON_FUNGUS, BrideVoMod.LOGGER));
        assertEquals("the spot holds Block{minecraft:stone}",
                SaplingUtil.getPlantFailureReason(level, new BlockPos(1, 65, 0), Blocks.CRIMSON_FUNGUS));
    }
}
