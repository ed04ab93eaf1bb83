/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.BoundingBox;

public interface Entity extends CommandSender {
    UUID getUniqueId();

    World getWorld();

    BoundingBox getBoundingBox();
}
