/*
 * Holds the outcome of one tree search and decides whether it passes as a natural tree.
 */
package com.bridevo.plugin.tree;

import java.util.Set;

public record TreeData(
        Set<BlockKey> logs,
        Set<BlockKey> leaves,
        BlockKey base,
        String family,
        boolean validBase,
        int trunkHeight,
        int leavesNearLogs,
        boolean sizeLimitReached
) {
    public boolean isNaturalTree() {
        if (sizeLimitReached || !validBase || logs.size() < 3 || trunkHeight < 3) {
            return false;
        }
        // For example, 5 logs need 3 leaves, 10 logs need 5, and 16 or more need 8.
        int requiredLeaves = Math.min(8, Math.max(3, logs.size() / 2));
        return leaves.size() >= requiredLeaves && leavesNearLogs >= requiredLeaves;
    }
}
