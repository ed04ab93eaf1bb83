/*
 * Gives the tool to use for leaf drops. The tool comes back unchanged when silk-touch leaf drops
 * are allowed; otherwise it comes back as a copy without Silk Touch.
 */
package com.bridevo.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class LeafLootUtil {
    private LeafLootUtil() {
    }

    public static ItemStack getToolForDrops(ItemStack tool, boolean silkTouchLeafDrops) {
        if (silkTouchLeafDrops || tool.isEmpty()) {
            return tool;
        }

        // Only the copy loses the enchantment, so the player's held tool keeps Silk Touch.
        ItemStack lootTool = tool.copy();
        EnchantmentHelper.updateEnchantments(lootTool, enchantments -> enchantments.removeIf(enchantment ->
                enchantment.is(Enchantments.SILK_TOUCH)
        ));
        return lootTool;
    }
}
