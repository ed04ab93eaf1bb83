/*
 * Decides whether a broken log belongs to a natural tree, and collects that tree's logs and
 * leaves. detectTree walks down to the lowest natural log, then flood-fills logs of the same wood
 * upward within limits set by config. It then flood-fills leaves outward from those logs, falling
 * back to a box scan when none are found. The resulting TreeData holds shape measures that
 * isNaturalTree checks against fixed thresholds. Logs reported by PlayerPlacedLogTracker are
 * excluded at every stage.
 */
package com.bridevo.util;

import com.bridevo.config.BrideVoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TreeDetector {
    /**
     * Built once: the 26 neighbour offsets of a 3x3x3 cube, so logs touching only by an edge or
     * corner still count as connected.
     */
    private static final List<BlockPos> CONNECTED_LOG_OFFSETS = createConnectedLogOffsets();

    /**
     * Result of one detection; it holds the same set objects that detection filled, not copies.
     */
    public static class TreeData {
        public final Set<BlockPos> logs;
        public final Set<BlockPos> leaves;
        public final BlockPos basePos;
        public final boolean validBase;
        public final int trunkHeight;
        public final int leavesNearLogs;
        
        public TreeData(Set<BlockPos> logs, Set<BlockPos> leaves, BlockPos basePos, boolean validBase, 
                       int trunkHeight, int leavesNearLogs) {
            this.logs = logs;
            this.leaves = leaves;
            this.basePos = basePos;
            this.validBase = validBase;
            this.trunkHeight = trunkHeight;
            this.leavesNearLogs = leavesNearLogs;
        }
    }
    
    /**
     * Detects if a broken log is part of a tree and collects all connected logs and leaves
     */
    public static TreeData detectTree(Level level, BlockPos startPos) {
        Set<BlockPos> logs = new HashSet<>();
        Set<BlockPos> leaves = new HashSet<>();
        Set<BlockPos> visited = new HashSet<>();
        
        // Don't detect player-placed logs as trees
        if (PlayerPlacedLogTracker.isPlayerPlaced(level, startPos)) {
            // Empty sets with validBase false make isNaturalTree reject this at once.
            return new TreeData(logs, leaves, startPos, false, 0, 0);
        }
        
        // Find the true base of the tree by going down
        BlockPos basePos = findTreeBase(level, startPos);
        
        // Find all connected logs starting from the base
        findConnectedLogs(level, basePos, logs, visited, basePos);
        
        // Find all leaves connected to the logs
        findConnectedLeaves(level, logs, leaves);
        
        // Analyze tree characteristics
        boolean validBase = isValidBaseBlock(level.getBlockState(basePos.below()).getBlock());
        // Measured from the base found by walking down, not from the broken position.
        int trunkHeight = getVerticalTrunkHeight(logs, basePos);
        int leavesNearLogs = countLeavesNearLogs(logs, leaves);
        
        return new TreeData(logs, leaves, basePos, validBase, trunkHeight, leavesNearLogs);
    }
    
    /**
     * Breadth-first search from the base that stops once logs reaches MAX_TREE_SIZE, so a very
     * large tree is truncated rather than rejected. A position is marked visited when it is
     * queued, so each one is polled at most once.
     */
    private static void findConnectedLogs(Level level, BlockPos currentPos, Set<BlockPos> logs, 
                                        Set<BlockPos> visited, BlockPos basePos) {
        Queue<BlockPos> toCheck = new LinkedList<>();
        toCheck.add(currentPos);
        visited.add(currentPos);
        
        int maxTreeSize = BrideVoConfig.MAX_TREE_SIZE.get();
        int maxSearchRadius = BrideVoConfig.MAX_SEARCH_RADIUS.get();
        // The base block's state fixes the single wood type that the whole search accepts.
        BlockState baseState = level.getBlockState(basePos);
        
        while (!toCheck.isEmpty() && logs.size() < maxTreeSize) {
            BlockPos pos = toCheck.poll();
            
            // Limit search radius from the base
            int horizontalDistance = Math.max(Math.abs(pos.getX() - basePos.getX()), Math.abs(pos.getZ() - basePos.getZ()));
            // Horizontal reach is the configured radius capped at 12, measured as the larger of
            // the x and z gaps. Vertical reach is twice the uncapped radius above the base, and
            // nothing below it. For example, radius 16 allows 12 blocks sideways and 32 upward.
            int maxHorizontalBranchDistance = Math.min(maxSearchRadius, 12);
            // Only the starting base reaches here without passing checkAndAddLog's identical
            // filter, and it always passes at distance zero.
            if (horizontalDistance > maxHorizontalBranchDistance ||
                pos.getY() - basePos.getY() > maxSearchRadius * 2 ||
                pos.getY() < basePos.getY()) continue;
            
            BlockState state = level.getBlockState(pos);
            if (isLog(state) && !PlayerPlacedLogTracker.isPlayerPlaced(level, pos)) {
                logs.add(pos);
                
                // Check all 26 surrounding positions (3x3x3 cube minus center)
                for (BlockPos offset : CONNECTED_LOG_OFFSETS) {
                    checkAndAddLog(level, pos.offset(offset), toCheck, visited, basePos, pos, baseState);
                }
            }
        }
    }

    /**
     * Filters a neighbour before it is queued. It rejects a position already seen, a player-placed
     * log, a different wood type, a position out of bounds, or a diagonal step onto a grounded
     * log. Rejected positions are not marked visited, so they can still be reached later from
     * another neighbour, for example by a face-adjacent step.
     */
    private static void checkAndAddLog(Level level, BlockPos pos, Queue<BlockPos> toCheck, Set<BlockPos> visited,
                                       BlockPos basePos, BlockPos fromPos, BlockState baseState) {
        if (visited.contains(pos)) {
            return;
        }

        BlockState candidateState = level.getBlockState(pos);
        if (PlayerPlacedLogTracker.isPlayerPlaced(level, pos)) {
            return;
        }
        // Compares against the base's state rather than fromPos's, so every accepted log matches
        // the base wood.
        if (!isSameLogType(baseState, candidateState)) {
            return;
        }

        int maxSearchRadius = BrideVoConfig.MAX_SEARCH_RADIUS.get();
        int horizontalDistance = Math.max(Math.abs(pos.getX() - basePos.getX()), Math.abs(pos.getZ() - basePos.getZ()));
        int maxHorizontalBranchDistance = Math.min(maxSearchRadius, 12);
        if (horizontalDistance > maxHorizontalBranchDistance ||
            pos.getY() - basePos.getY() > maxSearchRadius * 2 ||
            pos.getY() < basePos.getY()) {
            return;
        }

        if (looksLikeSeparateGroundedTrunk(level, fromPos, pos)) {
            return;
        }

        visited.add(pos);
        toCheck.add(pos);
    }

    private static List<BlockPos> createConnectedLogOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        offsets.add(new BlockPos(dx, dy, dz));
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Treats an edge or corner step onto a log that sits on soil as the trunk of a neighbouring
     * tree. For example, the step from (0,5,0) to (1,5,1) has a gap sum of 2; if (1,4,1) is grass,
     * the candidate is refused. A face step, with a sum of 1, is never refused here.
     */
    private static boolean looksLikeSeparateGroundedTrunk(Level level, BlockPos fromPos, BlockPos candidatePos) {
        boolean faceConnected = Math.abs(candidatePos.getX() - fromPos.getX())
            + Math.abs(candidatePos.getY() - fromPos.getY())
            + Math.abs(candidatePos.getZ() - fromPos.getZ()) == 1;
        return !faceConnected && isValidBaseBlock(level.getBlockState(candidatePos.below()).getBlock());
    }

    /**
     * Flood-fills leaves through 26-neighbour steps, seeded with every log, so chains of leaves
     * are followed outward through the canopy. Each neighbour is marked visited before it is
     * tested, so a leaf rejected once is never retried from another path. The size cap is checked
     * once per polled position, so the set can end up to 26 above MAX_TREE_SIZE.
     */
    private static void findConnectedLeaves(Level level, Set<BlockPos> logs, Set<BlockPos> leaves) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> toCheck = new LinkedList<>();
        
        // Start from all log positions
        toCheck.addAll(logs);
        // Logs are marked visited in advance so they are never examined as leaf candidates.
        visited.addAll(logs);
        
        int maxTreeSize = BrideVoConfig.MAX_TREE_SIZE.get();
        
        while (!toCheck.isEmpty() && leaves.size() < maxTreeSize) {
            BlockPos pos = toCheck.poll();
            
            // Check adjacent positions for leaves
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        
                        BlockPos adjacent = pos.offset(dx, dy, dz);
                        if (visited.contains(adjacent)) continue;
                        visited.add(adjacent);
                        
                        BlockState state = level.getBlockState(adjacent);
                        if (isLeaf(state) && isLeafBelongsToOurTree(level, adjacent, logs)) {
                            leaves.add(adjacent);
                            toCheck.add(adjacent);
                        }
                    }
                }
            }
        }
        
        // If no leaves found but it looks like a natural tree, try expanded search
        if (leaves.isEmpty() && looksLikeNaturalTree(logs)) {
            findLeavesExpandedSearch(level, logs, leaves);
        }
    }
    
    /**
     * Scans an 11x11x11 box around each log and accepts leaves by distance alone, with no
     * connectivity or ownership test. visited spans all logs, so each position is read once, but
     * for a leaf too far from one log, which a later log may still take. Once
     * leaves reaches MAX_TREE_SIZE, the innermost loop exits at once for every remaining column.
     */
    private static void findLeavesExpandedSearch(Level level, Set<BlockPos> logs, Set<BlockPos> leaves) {
        Set<BlockPos> visited = new HashSet<>();
        int maxTreeSize = BrideVoConfig.MAX_TREE_SIZE.get();
        int searchRadius = 5; // Search within 5 blocks of logs
        
        for (BlockPos log : logs) {
            for (int dx = -searchRadius; dx <= searchRadius; dx++) {
                for (int dy = -searchRadius; dy <= searchRadius; dy++) {
                    for (int dz = -searchRadius; dz <= searchRadius && leaves.size() < maxTreeSize; dz++) {
                        BlockPos checkPos = log.offset(dx, dy, dz);
                        if (visited.contains(checkPos) || logs.contains(checkPos)) continue;
                        visited.add(checkPos);
                        
                        BlockState state = level.getBlockState(checkPos);
                        if (isLeaf(state)) {
                            // Check if it's within taxicab distance of this log
                            int distance = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                            // Taxicab 4 is tighter than the box, so offset (3,1,1), which sums to
                            // 5, is skipped even though it lies inside the box.
                            if (distance <= 4) {
                                leaves.add(checkPos);
                            } else {
                                visited.remove(checkPos);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts logs that have another collected log directly above them, and requires at least 60%
     * of the set. A straight 5-log trunk has 4 such links, and 4 >= 3.0, so it passes. Fewer than
     * 3 logs always fails.
     */
    private static boolean looksLikeNaturalTree(Set<BlockPos> logs) {
        if (logs.size() < 3) return false;
        
        // Check if logs are mostly connected vertically
        int verticalConnections = 0;
        for (BlockPos log : logs) {
            if (logs.contains(log.above())) {
                verticalConnections++;
            }
        }
        
        return verticalConnections >= logs.size() * 0.6; // 60% vertical connectivity
    }
    
    /**
     * Keeps any leaf within taxicab distance 2 of one of our logs. Otherwise it scans a 9x9x9 box
     * around the leaf for any log outside our set, of any wood and placed by anyone. Our nearest
     * log at 6 with another log at 3 gives 3 < 4, so the leaf is refused; another log at 4 keeps
     * it. Each call loops over every collected log and may read up to 729 blocks.
     */
    private static boolean isLeafBelongsToOurTree(Level level, BlockPos leafPos, Set<BlockPos> ourLogs) {
        int minDistanceToOurLogs = Integer.MAX_VALUE;
        
        // Find distance to nearest log in our tree
        for (BlockPos log : ourLogs) {
            int distance = Math.abs(leafPos.getX() - log.getX()) + 
                          Math.abs(leafPos.getY() - log.getY()) + 
                          Math.abs(leafPos.getZ() - log.getZ());
            minDistanceToOurLogs = Math.min(minDistanceToOurLogs, distance);
        }
        
        // If it's very close to our logs, it likely belongs to our tree
        if (minDistanceToOurLogs <= 2) {
            return true;
        }
        
        // If it's far from our logs, check if it's closer to other logs
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    BlockPos checkPos = leafPos.offset(dx, dy, dz);
                    if (ourLogs.contains(checkPos)) continue;
                    
                    BlockState state = level.getBlockState(checkPos);
                    if (isLog(state)) {
                        int distanceToOtherLog = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                        // If there's another log significantly closer, don't include this leaf
                        if (distanceToOtherLog < minDistanceToOurLogs - 2) {
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Walks straight down through natural logs of any wood and returns the lowest one. It stops
     * above a player-placed log, a non-log, or the level's minimum height. Breaking the fourth log
     * of a trunk returns the bottom log; with no log below, the start itself is returned.
     */
    private static BlockPos findTreeBase(Level level, BlockPos startPos) {
        BlockPos currentPos = startPos;
        
        // Go down until we find the actual base of the tree
        while (currentPos.getY() > level.getMinY()) {
            BlockPos below = currentPos.below();
            BlockState belowState = level.getBlockState(below);
            if (isLog(belowState) && !PlayerPlacedLogTracker.isPlayerPlaced(level, below)) {
                currentPos = below;
            } else {
                break;
            }
        }
        
        return currentPos;
    }
    
    /**
     * Counts the unbroken column of collected logs from the base upward, so a branch or gap ends
     * it. A trunk missing the log at base+2 measures 2. If the base itself was not collected, the
     * result is 0.
     */
    private static int getVerticalTrunkHeight(Set<BlockPos> logs, BlockPos basePos) {
        int height = 0;
        BlockPos currentPos = basePos;
        
        while (logs.contains(currentPos)) {
            height++;
            currentPos = currentPos.above();
        }
        
        return height;
    }
    
    /**
     * Counts leaves that have some log within squared distance 16, that is, 4 blocks in a straight
     * line. Offset (4,0,0) counts, while (3,3,0), at 18, does not.
     */
    private static int countLeavesNearLogs(Set<BlockPos> logs, Set<BlockPos> leaves) {
        int count = 0;
        for (BlockPos leaf : leaves) {
            boolean nearLog = false;
            for (BlockPos log : logs) {
                if (leaf.distSqr(log) <= 16) { // Within 4 blocks
                    nearLog = true;
                    break;
                }
            }
            if (nearLog) count++;
        }
        return count;
    }
    
    /**
     * Relies only on the vanilla logs tag, so a block counts as a log only if it carries that tag.
     */
    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }
    
    /**
     * Groups logs by a wood name found in the block's toString text, so any two blocks whose text
     * names the same wood count as one type. When either name is unrecognised, only the exact same
     * block matches.
     */
    private static boolean isSameLogType(BlockState state1, BlockState state2) {
        if (!isLog(state1) || !isLog(state2)) return false;
        
        Block block1 = state1.getBlock();
        Block block2 = state2.getBlock();
        
        // Extract the wood type from the block name
        String woodType1 = getWoodType(block1.toString());
        String woodType2 = getWoodType(block2.toString());
        
        // If we can't determine wood types, fall back to comparing the blocks themselves
        if ("unknown".equals(woodType1) || "unknown".equals(woodType2)) {
            return block1 == block2;
        }
        
        return woodType1.equals(woodType2);
    }
    
    /**
     * Order matters: dark_oak and pale_oak must be tested before oak, because both names also
     * contain oak.
     */
    static String getWoodType(String blockName) {
        if (blockName.contains("dark_oak")) return "dark_oak";
        if (blockName.contains("pale_oak")) return "pale_oak";
        if (blockName.contains("oak")) return "oak";
        if (blockName.contains("birch")) return "birch";
        if (blockName.contains("spruce")) return "spruce";
        if (blockName.contains("jungle")) return "jungle";
        if (blockName.contains("acacia")) return "acacia";
        if (blockName.contains("cherry")) return "cherry";
        if (blockName.contains("mangrove")) return "mangrove";
        if (blockName.contains("bamboo")) return "bamboo";
        if (blockName.contains("crimson")) return "crimson";
        if (blockName.contains("warped")) return "warped";
        return "unknown";
    }
    
    /**
     * Ground a natural trunk may stand on; anything else below the base makes validBase false.
     */
    private static boolean isValidBaseBlock(Block block) {
        return block == Blocks.DIRT ||
               block == Blocks.GRASS_BLOCK ||
               block == Blocks.COARSE_DIRT ||
               block == Blocks.PODZOL ||
               block == Blocks.MYCELIUM ||
               block == Blocks.ROOTED_DIRT ||
               block == Blocks.MUD ||
               block == Blocks.MUDDY_MANGROVE_ROOTS ||
               block == Blocks.CRIMSON_NYLIUM ||
               block == Blocks.WARPED_NYLIUM ||
               block == Blocks.FARMLAND;
    }
    
    /**
     * Counts the two wart blocks as leaves alongside the leaves tag, so nether canopies are
     * collected.
     */
    public static boolean isLeaf(BlockState state) {
        return state.is(BlockTags.LEAVES) || state.is(Blocks.NETHER_WART_BLOCK) || state.is(Blocks.WARPED_WART_BLOCK);
    }
    
    /**
     * Determines if this tree data represents a natural tree that should trigger replanting
     */
    public static boolean isNaturalTree(TreeData treeData) {
        if (!treeData.validBase) return false;
        
        if (treeData.logs.size() < 3) return false;  // At least 3 logs
        if (treeData.trunkHeight < 3) return false;  // At least 3 blocks vertical
        
        // Calculate required leaves based on tree size
        int requiredLeaves = Math.min(8, Math.max(3, treeData.logs.size() / 2));
        if (treeData.leaves.size() < requiredLeaves) return false;
        if (treeData.leavesNearLogs < requiredLeaves) return false;
        
        return true;
    }
}
