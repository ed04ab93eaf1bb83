/* Stand-in of the Bukkit server API, only what BrideVo calls; a real server brings its own. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, main class, version, commands with their usage, permission defaults. */
public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Map<String, String> commandUsages = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml().load(stream);
        // A missing name, main or version becomes the text "null" in this stub, whereas Bukkit's
        // constructor rejects such a description with InvalidDescriptionException.
        name = String.valueOf(yaml.get("name"));
        main = String.valueOf(yaml.get("main"));
        version = String.valueOf(yaml.get("version"));
        section(yaml, "commands").forEach((command, properties) ->
                commandUsages.put(command, String.valueOf(value(properties, "usage", ""))));
        section(yaml, "permissions").forEach((permission, properties) ->
                permissionDefaults.put(permission, String.valueOf(value(properties, "default", "op"))));
    }

    private static Object value(Object section, String key, Object def) {
        return section instanceof Map<?, ?> map && map.get(key) != null ? map.get(key) : def;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Object parent, String key) {
        return parent instanceof Map<?, ?> map && map.get(key) instanceof Map<?, ?> child
                ? (Map<String, Object>) child : Map.of();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getCommandUsages() {
        return commandUsages;
    }

    public Map<String, String> getPermissionDefaults() {
        return permissionDefaults;
    }
}
