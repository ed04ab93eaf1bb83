/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.BoundingBox;

/** A survival player: breaks and places blocks through events, wears the held tool, gets messages. */
public final class StandInPlayer implements Player, PlayerInventory {
    private final StandInServer server;
    private final String name;
    private final UUID id = UUID.randomUUID();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private boolean op;

    StandInPlayer(StandInServer server, String name, World world, double x, double y, double z) {
        this.server = server;
        this.name = name;
        this.location = new Location(world, x, y, z);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets a permission on this player, over plugin.yml's default. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void teleport(Location target) {
        location = target;
    }

    /** Sets the block, then fires BlockPlaceEvent; a cancelled place puts the old block back. */
    public boolean placeBlock(Block block, Material type) {
        Material previous = block.getType();
        block.setType(type, true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(previous, true);
        }
        return !event.isCancelled();
    }

    /** Unless the event is cancelled: drops the block's item, sets AIR and wears the held tool by one. */
    @Override
    public boolean breakBlock(Block block) {
        Material type = block.getType();
        if (type.isAir()) {
            return false;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        // Drops the block's own material whatever the held tool; in the game, drops follow the
        // block's loot table and the tool, so stone broken by hand drops nothing.
        if (type.isItem()) {
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        }
        block.setType(Material.AIR, true);
        int maximum = mainHand.getType().getMaxDurability();
        if (maximum > 0) {
            // Every break wears the held tool by one here; in the game, blocks that break
            // instantly cost no durability, swords lose two, and Unbreaking can skip the damage.
            mainHand.setDurability((short) (mainHand.getDurability() + 1));
            if (mainHand.getDurability() >= maximum) {
                mainHand = new ItemStack(Material.AIR);
            }
        }
        return true;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) == this;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        mainHand = item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public BoundingBox getBoundingBox() {
        return new BoundingBox(location.getX() - 0.3, location.getY(), location.getZ() - 0.3,
                location.getX() + 0.3, location.getY() + 1.8, location.getZ() + 0.3);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : server.permissionDefault(permission, op);
    }
}
