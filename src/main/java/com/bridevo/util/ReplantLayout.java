/*
 * Tries each 2x2 square that contains the base position and returns the first one whose cells are
 * all confirmed trunk cells; if none qualifies, it falls back to the base position alone.
 */
package com.bridevo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Chooses replant positions: a complete 2x2 trunk footprint around the base, or the base position alone. */
public final class ReplantLayout {

    private ReplantLayout() {
    }

    public static List<BlockPos> findPositions(Set<BlockPos> logs, BlockPos basePos, GroundPredicate hasSuitableGround) {
        // dx and dz of -1 or 0 pick the square's corner with the lowest x and z, so every
        // candidate includes basePos. The corner offsets are tried in the order (-1,-1), (-1,0),
        // (0,-1), (0,0).
        for (int dx = -1; dx <= 0; dx++) {
            for (int dz = -1; dz <= 0; dz++) {
                BlockPos corner = basePos.offset(dx, 0, dz);
                List<BlockPos> square = new ArrayList<>(4);
                square.add(corner);
                square.add(corner.east());
                square.add(corner.south());
                square.add(corner.east().south());

                boolean completeTrunk = true;
                for (BlockPos pos : square) {
                    // A cell counts only with logs at both its height and one block up, plus
                    // ground the caller accepts; the predicate runs only after both log checks
                    // pass.
                    if (!logs.contains(pos)
                            || !logs.contains(pos.above())
                            || !hasSuitableGround.hasSuitableGround(pos)) {
                        completeTrunk = false;
                        break;
                    }
                }
                if (completeTrunk) {
                    return Collections.unmodifiableList(square);
                }
            }
        }
        // immutable() keeps the result from tracking later changes if basePos is a mutable
        // position.
        return Collections.singletonList(basePos.immutable());
    }

    /**
     * Ground suitability is supplied by the caller and is checked only for cells in a candidate
     * square.
     */
    public interface GroundPredicate {
        boolean hasSuitableGround(BlockPos pos);
    }
}
