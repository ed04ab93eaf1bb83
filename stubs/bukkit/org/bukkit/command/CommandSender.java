/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
