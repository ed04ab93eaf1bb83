/*
 * Keeps the set of positions where players placed logs and stores it as a sorted string list in
 * placed-logs.yml in the data folder. mark and unmark set the dirty flag only when the set really
 * changes, and saveIfDirty writes only then, so the periodic timer costs little when nothing
 * happened. A failed write leaves the flag set, so the next call tries again.
 */
package com.bridevo.plugin.storage;

import com.bridevo.plugin.tree.BlockKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlacedLogStore {

    private final JavaPlugin plugin;
    private final File file;
    private final Set<BlockKey> positions = ConcurrentHashMap.newKeySet();
    private volatile boolean dirty;

    public PlacedLogStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "placed-logs.yml");
    }

    public void load() {
        // Clears first, so a missing file gives an empty set instead of keeping old positions.
        positions.clear();
        if (!file.isFile()) {
            return;
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (String serialized : yaml.getStringList("placed-logs")) {
            try {
                positions.add(BlockKey.parse(serialized));
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Ignored an invalid placed-log entry: " + serialized);
            }
        }
        // The set now matches the file, so nothing needs writing until it changes.
        dirty = false;
        plugin.getLogger().info("Loaded " + positions.size() + " tracked player-placed log positions.");
    }

    public boolean contains(BlockKey key) {
        return positions.contains(key);
    }

    public void mark(BlockKey key) {
        if (positions.add(key)) {
            dirty = true;
        }
    }

    public boolean unmark(BlockKey key) {
        boolean removed = positions.remove(key);
        if (removed) {
            dirty = true;
        }
        return removed;
    }

    public int size() {
        return positions.size();
    }

    public void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    public void save() {
        if (!plugin.getDataFolder().isDirectory() && !plugin.getDataFolder().mkdirs()) {
            plugin.getLogger().severe("Could not create the BrideVo data directory.");
            return;
        }

        ArrayList<String> serialized = new ArrayList<>(positions.size());
        for (BlockKey position : positions) {
            serialized.add(position.serialize());
        }
        // Sorting gives the file a stable order, since the set's iteration order is not defined.
        serialized.sort(String::compareTo);

        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("placed-logs", serialized);
        try {
            yaml.save(file);
            dirty = false;
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save placed-logs.yml: " + exception.getMessage());
        }
    }
}
