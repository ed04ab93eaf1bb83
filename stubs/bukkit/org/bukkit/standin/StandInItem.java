/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** A dropped item lying where it fell. */
final class StandInItem implements Item {
    private final UUID id = UUID.randomUUID();
    private final World world;
    /**
     * The location stays fixed here, whereas a Bukkit item entity falls and moves, so its bounding
     * box never shifts.
     */
    private final Location location;
    private final ItemStack stack;

    StandInItem(World world, Location location, ItemStack stack) {
        this.world = world;
        this.location = location;
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return new BoundingBox(location.getX() - 0.125, location.getY(), location.getZ() - 0.125,
                location.getX() + 0.125, location.getY() + 0.25, location.getZ() + 0.125);
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return "Item";
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }
}
