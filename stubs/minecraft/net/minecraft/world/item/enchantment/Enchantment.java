/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.item.enchantment;

public final class Enchantment {
    private Enchantment() {
    }
}
