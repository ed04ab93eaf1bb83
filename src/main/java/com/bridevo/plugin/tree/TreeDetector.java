/*
 * Finds the logs and leaves of the tree a log block belongs to and summarises them as TreeData.
 * detect walks down to the trunk base, floods outward through connected logs of the same wood
 * family, then floods from those logs through leaves not claimed by a closer foreign trunk. When
 * that finds no leaves, a wider proximity scan is the fallback. Logs listed in PlacedLogStore are
 * skipped while tracking is enabled, and every lookup goes through loadedBlock, so unloaded chunks
 * count as empty.
 */
package com.bridevo.plugin.tree;

import com.bridevo.plugin.PluginSettings;
import com.bridevo.plugin.storage.PlacedLogStore;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.block.Block;

public final class TreeDetector {
    /**
     * The 26 face, edge and corner offsets shared by both flood searches.
     */
    private static final int[][] NEIGHBOR_OFFSETS = createNeighborOffsets();

    private final PlacedLogStore placedLogs;

    public TreeDetector(PlacedLogStore placedLogs) {
        this.placedLogs = placedLogs;
    }

    /**
     * Returns an empty result, which never passes isNaturalTree, when the start block is not a log
     * or is tracked. Otherwise the search runs from the base, so logs below the start block are
     * included.
     */
    public TreeData detect(Block start, PluginSettings settings) {
        BlockKey startKey = BlockKey.of(start);
        if (!MaterialClassifier.isLog(start.getType()) || isTracked(startKey, settings)) {
            return empty(startKey, MaterialClassifier.woodFamily(start.getType()));
        }

        Block baseBlock = findBase(start, settings);
        BlockKey base = BlockKey.of(baseBlock);
        String family = MaterialClassifier.woodFamily(baseBlock.getType());

        SearchResult logResult = findConnectedLogs(baseBlock, family, settings);
        SearchResult leafResult = findConnectedLeaves(start.getWorld(), logResult.blocks(), settings);

        Set<BlockKey> leaves = leafResult.blocks();
        // Falls back only when the flood found nothing and the logs mostly stack vertically.
        if (leaves.isEmpty() && looksLikeNaturalLogShape(logResult.blocks())) {
            leafResult = findLeavesExpanded(start.getWorld(), logResult.blocks(), settings.maxTreeSize());
            leaves = leafResult.blocks();
        }

        // Judged by the block under the base, not under the start block.
        boolean validBase = MaterialClassifier.isValidTreeBase(baseBlock.getRelative(0, -1, 0).getType());
        int trunkHeight = verticalTrunkHeight(logResult.blocks(), base);
        int leavesNearLogs = countLeavesNearLogs(logResult.blocks(), leaves);

        // The copies are unmodifiable. If either search hit maxTreeSize, the whole result is
        // marked as truncated.
        return new TreeData(
                Set.copyOf(logResult.blocks()),
                Set.copyOf(leaves),
                base,
                family,
                validBase,
                trunkHeight,
                leavesNearLogs,
                logResult.limitReached() || leafResult.limitReached()
        );
    }

    private Block findBase(Block start, PluginSettings settings) {
        // Descend while the block below is an untracked log of the same wood family.
        Block current = start;
        String family = MaterialClassifier.woodFamily(start.getType());
        // For example, a radius of 8 allows at most 16 steps down, and the loop also stops at the
        // world floor.
        int maximumDescent = settings.maxSearchRadius() * 2;
        for (int descended = 0; descended < maximumDescent && current.getY() > current.getWorld().getMinHeight(); descended++) {
            Block below = current.getRelative(0, -1, 0);
            BlockKey belowKey = BlockKey.of(below);
            if (!MaterialClassifier.isLog(below.getType())
                    || !MaterialClassifier.woodFamily(below.getType()).equals(family)
                    || isTracked(belowKey, settings)) {
                break;
            }
            current = below;
        }
        return current;
    }

    /**
     * A breadth-first flood from the base. Keys are marked visited when first seen, before any
     * check, so a position rejected once is never reconsidered from another direction, except a
     * log refused as a separate grounded trunk, which a face neighbour may still reach.
     */
    private SearchResult findConnectedLogs(Block baseBlock, String family, PluginSettings settings) {
        World world = baseBlock.getWorld();
        BlockKey base = BlockKey.of(baseBlock);
        Set<BlockKey> logs = new LinkedHashSet<>();
        Set<BlockKey> visited = new HashSet<>();
        Queue<BlockKey> queue = new ArrayDeque<>();
        queue.add(base);
        visited.add(base);
        boolean limitReached = false;

        while (!queue.isEmpty()) {
            // Checked before each dequeue: once logs reach maxTreeSize, the search stops with
            // limitReached set.
            if (logs.size() >= settings.maxTreeSize()) {
                limitReached = true;
                break;
            }
            BlockKey currentKey = queue.remove();
            Block current = loadedBlock(world, currentKey.x(), currentKey.y(), currentKey.z());
            // The base is queued without checks, so every dequeued key is tested here.
            if (current == null || !isEligibleLog(current, family, settings)
                    || !insideTreeBounds(currentKey, base, settings.maxSearchRadius())) {
                continue;
            }

            logs.add(currentKey);
            for (int[] offset : NEIGHBOR_OFFSETS) {
                BlockKey candidateKey = new BlockKey(
                        base.worldId(),
                        currentKey.x() + offset[0],
                        currentKey.y() + offset[1],
                        currentKey.z() + offset[2]
                );
                if (!visited.add(candidateKey) || !insideTreeBounds(candidateKey, base, settings.maxSearchRadius())) {
                    continue;
                }

                Block candidate = loadedBlock(world, candidateKey.x(), candidateKey.y(), candidateKey.z());
                // Face neighbours always join. An edge or corner neighbour that stands on tree
                // ground is kept out.
                if (candidate != null && isEligibleLog(candidate, family, settings)) {
                    if (looksLikeSeparateGroundedTrunk(currentKey, candidate)) {
                        visited.remove(candidateKey);
                    } else {
                        queue.add(candidateKey);
                    }
                }
            }
        }

        return new SearchResult(logs, limitReached);
    }

    /**
     * The flood is seeded with every log, and logs start as visited so they are never counted as
     * leaves. Each accepted leaf is queued, so the search spreads leaf to leaf, but only through
     * leaves that pass leafBelongsToTree.
     */
    private SearchResult findConnectedLeaves(World world, Set<BlockKey> logs, PluginSettings settings) {
        Set<BlockKey> leaves = new LinkedHashSet<>();
        Set<BlockKey> visited = new HashSet<>(logs);
        Queue<BlockKey> queue = new ArrayDeque<>(logs);
        boolean limitReached = false;

        while (!queue.isEmpty()) {
            if (leaves.size() >= settings.maxTreeSize()) {
                limitReached = true;
                break;
            }
            BlockKey current = queue.remove();
            for (int[] offset : NEIGHBOR_OFFSETS) {
                BlockKey adjacent = new BlockKey(
                        current.worldId(),
                        current.x() + offset[0],
                        current.y() + offset[1],
                        current.z() + offset[2]
                );
                if (!visited.add(adjacent)) {
                    continue;
                }
                Block block = loadedBlock(world, adjacent.x(), adjacent.y(), adjacent.z());
                if (block != null && MaterialClassifier.isLeaf(block.getType())
                        && leafBelongsToTree(world, adjacent, logs)) {
                    leaves.add(adjacent);
                    queue.add(adjacent);
                }
            }
        }

        return new SearchResult(leaves, limitReached);
    }

    /**
     * Unlike findConnectedLeaves, this accepts any leaf within Manhattan distance 4 of any log,
     * with no connectivity or ownership check. The visited set is shared across logs, so a leaf
     * near several logs is counted once.
     */
    private SearchResult findLeavesExpanded(World world, Set<BlockKey> logs, int maximum) {
        Set<BlockKey> leaves = new LinkedHashSet<>();
        Set<BlockKey> visited = new HashSet<>();
        boolean limitReached = false;
        logLoop:
        for (BlockKey log : logs) {
            for (int dx = -5; dx <= 5; dx++) {
                for (int dy = -5; dy <= 5; dy++) {
                    for (int dz = -5; dz <= 5; dz++) {
                        // The limit is tested on every offset, including those then skipped by
                        // distance, and it ends the whole scan at once.
                        if (leaves.size() >= maximum) {
                            limitReached = true;
                            break logLoop;
                        }
                        if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) > 4) {
                            continue;
                        }
                        BlockKey candidate = new BlockKey(log.worldId(), log.x() + dx, log.y() + dy, log.z() + dz);
                        if (!visited.add(candidate) || logs.contains(candidate)) {
                            continue;
                        }
                        Block block = loadedBlock(world, candidate.x(), candidate.y(), candidate.z());
                        if (block != null && MaterialClassifier.isLeaf(block.getType())) {
                            leaves.add(candidate);
                        }
                    }
                }
            }
        }
        return new SearchResult(leaves, limitReached);
    }

    private boolean leafBelongsToTree(World world, BlockKey leaf, Set<BlockKey> logs) {
        int distanceToOurLogs = Integer.MAX_VALUE;
        for (BlockKey log : logs) {
            distanceToOurLogs = Math.min(distanceToOurLogs, manhattan(leaf, log));
        }
        // A leaf within 2 blocks of this tree is kept without scanning for other trunks.
        if (distanceToOurLogs <= 2) {
            return true;
        }

        // A leaf belongs to another tree when a log outside this tree, within 4 blocks,
        // is closer to it by more than 2 blocks than this tree's nearest log.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    Block other = loadedBlock(world, leaf.x() + dx, leaf.y() + dy, leaf.z() + dz);
                    if (other == null || !MaterialClassifier.isLog(other.getType())) {
                        continue;
                    }
                    BlockKey otherKey = BlockKey.of(other);
                    // For example, if our nearest log is 6 away, a foreign log 3 away rejects the
                    // leaf (3 < 4), while one 4 away does not. Any log type counts, not only this
                    // family.
                    if (!logs.contains(otherKey) && Math.abs(dx) + Math.abs(dy) + Math.abs(dz) < distanceToOurLogs - 2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The family is compared with the base's family, so wood of another family touching the trunk
     * stops the flood there.
     */
    private boolean isEligibleLog(Block block, String family, PluginSettings settings) {
        return MaterialClassifier.isLog(block.getType())
                && MaterialClassifier.woodFamily(block.getType()).equals(family)
                && !isTracked(BlockKey.of(block), settings);
    }

    /**
     * When tracking is off, nothing counts as player-placed and the store is never consulted.
     */
    private boolean isTracked(BlockKey key, PluginSettings settings) {
        return settings.trackPlayerPlacedLogs() && placedLogs.contains(key);
    }

    /**
     * Horizontal distance is the larger of the x and z offsets, so the reach is a square column
     * around the base, and nothing below the base is allowed. For example, a radius of 8 allows 8
     * blocks sideways and up to 16 above.
     */
    private static boolean insideTreeBounds(BlockKey position, BlockKey base, int searchRadius) {
        int horizontalDistance = Math.max(Math.abs(position.x() - base.x()), Math.abs(position.z() - base.z()));
        int maximumBranchDistance = Math.min(searchRadius, 12);
        // Horizontal reach is capped at 12 blocks; height may reach twice the search radius above the base.
        return horizontalDistance <= maximumBranchDistance
                && position.y() >= base.y()
                && position.y() - base.y() <= searchRadius * 2;
    }

    private static boolean looksLikeSeparateGroundedTrunk(BlockKey from, Block candidate) {
        BlockKey to = BlockKey.of(candidate);
        // Face neighbours have distance 1, edge neighbours 2 and corner neighbours 3.
        int connectionDistance = manhattan(from, to);
        // A log reached through an edge or corner that stands on valid tree ground
        // is treated as a separate trunk.
        return connectionDistance != 1 && MaterialClassifier.isValidTreeBase(candidate.getRelative(0, -1, 0).getType());
    }

    private static boolean looksLikeNaturalLogShape(Set<BlockKey> logs) {
        if (logs.size() < 3) {
            return false;
        }
        int verticalConnections = 0;
        for (BlockKey log : logs) {
            if (logs.contains(new BlockKey(log.worldId(), log.x(), log.y() + 1, log.z()))) {
                verticalConnections++;
            }
        }
        // For example, a straight column of 5 logs has 4 vertical links, and 4 >= 3.0 passes,
        // while a flat row of 5 has none.
        return verticalConnections >= logs.size() * 0.6;
    }

    /**
     * Counts the unbroken column straight up from the base; the result is 0 when the base itself
     * is not in the set.
     */
    private static int verticalTrunkHeight(Set<BlockKey> logs, BlockKey base) {
        int height = 0;
        BlockKey current = base;
        while (logs.contains(current)) {
            height++;
            current = new BlockKey(current.worldId(), current.x(), current.y() + 1, current.z());
        }
        return height;
    }

    private static int countLeavesNearLogs(Set<BlockKey> logs, Set<BlockKey> leaves) {
        int count = 0;
        for (BlockKey leaf : leaves) {
            for (BlockKey log : logs) {
                int dx = leaf.x() - log.x();
                int dy = leaf.y() - log.y();
                int dz = leaf.z() - log.z();
                // Squared distance within 16 means within 4 blocks. The break counts each leaf
                // once, however many logs are near it.
                if (dx * dx + dy * dy + dz * dz <= 16) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private static int manhattan(BlockKey first, BlockKey second) {
        return Math.abs(first.x() - second.x()) + Math.abs(first.y() - second.y()) + Math.abs(first.z() - second.z());
    }

    /**
     * Returns null outside the build range, where getMaxHeight is exclusive, or in an unloaded
     * chunk. This means no search ever loads a chunk.
     */
    private static Block loadedBlock(World world, int x, int y, int z) {
        if (y < world.getMinHeight() || y >= world.getMaxHeight() || !world.isChunkLoaded(x >> 4, z >> 4)) {
            return null;
        }
        return world.getBlockAt(x, y, z);
    }

    /**
     * Every offset in a 3x3x3 cube except the centre, 26 in all.
     */
    private static int[][] createNeighborOffsets() {
        int[][] offsets = new int[26][3];
        int index = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        offsets[index++] = new int[]{dx, dy, dz};
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Uses the start position as base. Because validBase is false, isNaturalTree always rejects
     * this result.
     */
    private static TreeData empty(BlockKey position, String family) {
        return new TreeData(Set.of(), Set.of(), position, family, false, 0, 0, false);
    }

    /**
     * Pairs the found blocks with whether the size cap stopped the search early.
     */
    private record SearchResult(Set<BlockKey> blocks, boolean limitReached) {
    }
}
