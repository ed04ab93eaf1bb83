/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    void setType(Material type, boolean applyPhysics);

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Block getRelative(int dx, int dy, int dz);

    Location getLocation();
}
