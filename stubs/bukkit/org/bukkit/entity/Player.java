/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.entity;

import org.bukkit.block.Block;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity {
    boolean isOnline();

    PlayerInventory getInventory();

    /** Breaks the block as this player would in survival; false when nothing was broken. */
    boolean breakBlock(Block block);
}
