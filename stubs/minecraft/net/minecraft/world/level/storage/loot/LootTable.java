/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** A block's loot table: what the block drops for the tool in the loot context. */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(null);

    private final Block block;

    public LootTable(Block block) {
        this.block = block;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return block == null ? List.of()
                : block.getDrops(params.getParameter(LootContextParams.TOOL), params.getLevel().getRandom());
    }
}
