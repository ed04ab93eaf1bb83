/*
 * Starts the plugin: onEnable reads the config into an immutable PluginSettings, loads the saved
 * set of player-placed log positions, registers the tree-felling listener that shares that store,
 * and starts a timer that writes the store. A reload replaces the whole settings field, and the
 * listener calls settings() on every event, so a reload takes effect without registering anything
 * again. onDisable writes pending store changes so positions marked since the last timer run are
 * kept.
 */
package com.bridevo.plugin;

import com.bridevo.plugin.storage.PlacedLogStore;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class BrideVoPlugin extends JavaPlugin {

    private PluginSettings settings;
    private PlacedLogStore placedLogs;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, so getConfig() below reads the
        // user's file or the defaults.
        saveDefaultConfig();
        settings = PluginSettings.from(getConfig());
        placedLogs = new PlacedLogStore(this);
        placedLogs.load();

        getServer().getPluginManager().registerEvents(new TreeFellingListener(this, placedLogs), this);
        // Delay and period are in server ticks: 6,000 ticks is five minutes at the normal 20 ticks
        // per second, and each run writes only if the store changed.
        getServer().getScheduler().runTaskTimer(this, placedLogs::saveIfDirty, 6_000L, 6_000L);

        PluginCommand command = getCommand("bridevo");
        if (command != null) {
            command.setExecutor(this::handleCommand);
            command.setTabCompleter((sender, ignoredCommand, alias, args) ->
                    args.length == 1 ? List.of("reload", "status") : List.of());
        }

        getLogger().info("BrideVo enabled. Natural trees will fell and replant automatically.");
    }

    @Override
    public void onDisable() {
        // The store is null only when onEnable never reached its creation.
        if (placedLogs != null) {
            placedLogs.saveIfDirty();
        }
    }

    public PluginSettings settings() {
        return settings;
    }

    /**
     * Every branch returns true, so Bukkit never falls back to the plugin.yml usage text; this
     * method prints its own usage line instead.
     */
    private boolean handleCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("bridevo.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /" + label + " <reload|status>");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            reloadConfig();
            settings = PluginSettings.from(getConfig());
            sender.sendMessage(ChatColor.GREEN + "BrideVo configuration reloaded.");
            return true;
        }

        if (args[0].equalsIgnoreCase("status")) {
            sender.sendMessage(ChatColor.GOLD + "BrideVo " + getDescription().getVersion());
            sender.sendMessage(ChatColor.YELLOW + "Tree felling: " + onOff(settings.treeFellingEnabled()));
            sender.sendMessage(ChatColor.YELLOW + "Replanting: " + onOff(settings.replantingEnabled()));
            sender.sendMessage(ChatColor.YELLOW + "Tracked placed logs: " + placedLogs.size());
            sender.sendMessage(ChatColor.YELLOW + "Limits: " + settings.maxTreeSize() + " blocks, radius " + settings.maxSearchRadius());
            return true;
        }

        sender.sendMessage(ChatColor.YELLOW + "Usage: /" + label + " <reload|status>");
        return true;
    }

    private static String onOff(boolean enabled) {
        return enabled ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled";
    }
}
