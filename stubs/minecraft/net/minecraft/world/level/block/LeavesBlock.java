/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public class LeavesBlock extends Block {
    private final Block sapling;

    public LeavesBlock(String id, Block sapling) {
        super(id, false, Set.of(BlockTags.LEAVES));
        this.sapling = sapling;
    }

    /** The leaf block itself only with Silk Touch; otherwise now and then a sapling or sticks. */
    @Override
    public List<ItemStack> getDrops(ItemStack tool, RandomSource random) {
        if (tool != null && tool.getEnchantments().getLevel(new Holder<>(Enchantments.SILK_TOUCH)) > 0) {
            return List.of(new ItemStack(this));
        }
        List<ItemStack> drops = new ArrayList<>();
        if (random.nextFloat() < 0.05F) {
            drops.add(new ItemStack(sapling));
        }
        if (random.nextFloat() < 0.02F) {
            drops.add(new ItemStack(Items.STICK, random.nextFloat() < 0.5F ? 1 : 2));
        }
        return drops;
    }
}
