/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.block;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A sapling, propagule or fungus: it stands only on the ground its rule accepts. */
public class SaplingBlock extends Block {
    private final Predicate<BlockState> mayPlaceOn;

    public SaplingBlock(String id, Predicate<BlockState> mayPlaceOn) {
        super(id, false, Set.of());
        this.mayPlaceOn = mayPlaceOn;
    }

    @Override
    public boolean canSurvive(Level level, BlockPos pos) {
        return mayPlaceOn.test(level.getBlockState(pos.below()));
    }
}
