/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>("minecraft:logs");
    public static final TagKey<Block> LEAVES = new TagKey<>("minecraft:leaves");
    /** Dirt-like ground that saplings take root in. */
    public static final TagKey<Block> DIRT = new TagKey<>("minecraft:dirt");

    private BlockTags() {
    }
}
