/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final String id;
    private final int maxDamage;
    private final TagKey<Block> mineable;

    /** maxDamage 0 for an item that does not wear; mineable names the blocks it is the right tool for. */
    public Item(String id, int maxDamage, TagKey<Block> mineable) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.mineable = mineable;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return mineable != null && state.is(mineable);
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id;
    }
}
