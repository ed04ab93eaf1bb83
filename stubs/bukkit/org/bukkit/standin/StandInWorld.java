/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** Blocks by position (AIR where none is set) and the entities in the world; every chunk is loaded. */
public final class StandInWorld implements World {
    private record Position(int x, int y, int z) {
    }

    private final UUID id = UUID.randomUUID();
    private final Map<Position, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> soundsPlayed = new ArrayList<>();

    Material typeAt(int x, int y, int z) {
        return blocks.getOrDefault(new Position(x, y, z), Material.AIR);
    }

    void setTypeAt(int x, int y, int z, Material type) {
        if (type.isAir()) {
            blocks.remove(new Position(x, y, z));
        } else {
            blocks.put(new Position(x, y, z), type);
        }
    }

    void addEntity(Entity entity) {
        entities.add(entity);
    }

    public List<String> getSoundsPlayed() {
        return soundsPlayed;
    }

    @Override
    public UUID getUID() {
        return id;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Places the item exactly at the given location; Bukkit's dropItemNaturally shifts it by a
        // small random offset.
        StandInItem dropped = new StandInItem(this, location, item);
        entities.add(dropped);
        return dropped;
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        // Only records the sound's name, ignoring location, volume and pitch; nothing is played to
        // players.
        soundsPlayed.add(sound);
    }

    @Override
    public Collection<Entity> getNearbyEntities(BoundingBox box) {
        return entities.stream().filter(entity -> entity.getBoundingBox().overlaps(box)).toList();
    }

    @Override
    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }
}
