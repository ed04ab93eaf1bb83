/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Fired after a player set a block; cancelling it puts the old block back. */
public class BlockPlaceEvent extends BlockEvent {
    public BlockPlaceEvent(Block placed, Player player) {
        super(placed, player);
    }

    public Block getBlockPlaced() {
        return getBlock();
    }
}
