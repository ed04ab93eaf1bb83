/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    /** Only the main hand is modelled here. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        mainHand = stack;
    }
}
