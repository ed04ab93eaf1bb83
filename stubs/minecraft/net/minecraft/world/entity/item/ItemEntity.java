/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped item lying in the level. */
public class ItemEntity extends Entity {
    private final Vec3 position;
    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.position = new Vec3(x, y, z);
        this.item = item;
    }

    /** Ten ticks before a player can pick it up. */
    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public Vec3 position() {
        return position;
    }

    public ItemStack getItem() {
        return item;
    }
}
