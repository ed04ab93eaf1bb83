/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
