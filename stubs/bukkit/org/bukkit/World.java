/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public interface World {
    UUID getUID();

    Block getBlockAt(int x, int y, int z);

    int getMinHeight();

    int getMaxHeight();

    boolean isChunkLoaded(int chunkX, int chunkZ);

    Item dropItemNaturally(Location location, ItemStack item);

    void playSound(Location location, String sound, float volume, float pitch);

    Collection<Entity> getNearbyEntities(BoundingBox box);

    List<Entity> getEntities();
}
