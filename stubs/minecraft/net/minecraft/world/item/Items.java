/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public final class Items {
    public static final Item AIR = new Item("air", 0, null);
    public static final Item STICK = new Item("stick", 0, null);
    public static final Item IRON_AXE = new Item("iron_axe", 250, BlockTags.LOGS);

    private Items() {
    }
}
