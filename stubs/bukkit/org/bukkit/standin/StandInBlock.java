/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** A view of one position in a world; its type is read from and written to the world. */
final class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        world.setTypeAt(x, y, z, type);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Block getRelative(int dx, int dy, int dz) {
        return new StandInBlock(world, x + dx, y + dy, z + dz);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInBlock block && block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getUID(), x, y, z);
    }

    @Override
    public String toString() {
        return getType() + " at " + x + "," + y + "," + z;
    }
}
