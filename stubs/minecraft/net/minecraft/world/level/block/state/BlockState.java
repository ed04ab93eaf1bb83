/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The one state of a block; these stand-in blocks have no properties. */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.hasTag(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Air and small plants give way to a block placed into them. */
    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(level, pos);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
