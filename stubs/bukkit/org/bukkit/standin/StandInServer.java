/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/** Holds worlds, players, loaded plugins and their commands; tick() advances the scheduler. */
public final class StandInServer implements Server {
    private final File directory;
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** The server's own folder; plugins get their data folder under its plugins/. */
    public StandInServer(File directory) {
        this.directory = directory;
        Bukkit.setServer(this);
    }

    public StandInWorld createWorld() {
        return new StandInWorld();
    }

    public StandInPlayer join(String name, World world, double x, double y, double z) {
        StandInPlayer player = new StandInPlayer(this, name, world, x, y, z);
        players.put(player.getUniqueId(), player);
        ((StandInWorld) world).addEntity(player);
        return player;
    }

    /** Loads the plugin that plugin.yml on the classpath describes, then enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        PluginDescriptionFile description;
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IllegalStateException("No plugin.yml on the classpath");
            }
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = JavaPluginLoader.create(this, description, new File(directory, "plugins"));
        description.getCommandUsages().forEach((name, usage) -> commands.put(name, new PluginCommand(usage, plugin)));
        permissionDefaults.putAll(description.getPermissionDefaults());
        plugin.onEnable();
        return plugin;
    }

    /** Calls onDisable, then drops the plugin's tasks, listeners and commands. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
        commands.values().removeIf(command -> command.getPlugin() == plugin);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** A permission's default from plugin.yml: true, false, op or not op; one nobody declared is op. */
    boolean permissionDefault(String name, boolean op) {
        return switch (permissionDefaults.getOrDefault(name, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a typed line such as "bridevo status"; false when no command has that name. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** What the command's TabCompleter offers for a partly typed line, filtered by the last word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || words.length < 2) {
            return List.of();
        }
        String last = words[words.length - 1];
        List<String> offered = new ArrayList<>();
        for (String option : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            if (option.startsWith(last)) {
                offered.add(option);
            }
        }
        return offered;
    }
}
