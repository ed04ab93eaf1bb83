/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = ResourceKey.create("minecraft:enchantment", "minecraft:silk_touch");

    private Enchantments() {
    }
}
