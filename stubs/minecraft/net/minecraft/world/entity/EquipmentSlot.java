/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
