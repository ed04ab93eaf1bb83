/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/** Creates the class that plugin.yml's main names and hands it its server and data folder. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin create(Server server, PluginDescriptionFile description, File pluginsFolder)
            throws ReflectiveOperationException {
        JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        return plugin;
    }
}
