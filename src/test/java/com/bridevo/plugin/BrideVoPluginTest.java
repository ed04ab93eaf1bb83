/*
 * Tests the Bukkit plugin on StandInServer. Before every test a server is built in a fresh
 * temporary folder, the plugin is loaded, and two players join: one holding an iron axe and one op
 * used for commands. Messages to the BrideVo logger are captured in logLines for the debug and
 * invalid-entry checks. Settings change through configure, which edits config.yml and runs
 * /bridevo reload. Unlike the Forge mod, the plugin removes only the broken log at once and fells
 * the rest on the next tick, so felling checks tick once before asserting. Trees stand ten blocks
 * apart on x so that count sees one at a time.
 */
package com.bridevo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.bukkit.standin.StandInWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrideVoPluginTest {
    @TempDir
    Path folder;
    /**
     * Logger.getLogger returns the same named logger for every test instance. The handler is
     * therefore added in start and removed in stop, so handlers from earlier tests do not stay
     * attached.
     */
    private final Logger log = Logger.getLogger("BrideVo");
    private final List<String> logLines = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // getMessage is the record's raw text before any parameter substitution, so the
            // exact-string checks match only messages that are logged fully built.
            logLines.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private StandInServer server;
    private JavaPlugin plugin;
    private StandInWorld world;
    private StandInPlayer player;
    private StandInPlayer admin;

    @BeforeEach
    void start() throws Exception {
        log.addHandler(logHandler);
        server = new StandInServer(folder.toFile());
        plugin = server.loadPlugin();
        world = server.createWorld();
        // The players stand at z=30 and z=40, away from the trees along z=0. The replant test
        // shows that a player standing on a base spot holds back the sapling.
        player = server.join("Alex", world, 0.5, 80, 30.5);
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        admin = server.join("Admin", world, 0.5, 80, 40.5);
        // Only the op may use /bridevo; the axe holder gets the permission message.
        admin.setOp(true);
    }

    @AfterEach
    void stop() {
        log.removeHandler(logHandler);
    }

    /** Ground at y=64, logs from y=65 up, and unless bare a canopy of 65 leaves from y=67 to y=70. */
    private void tree(int x, Material ground, int height, boolean leaves) {
        // The false argument sets blocks without physics updates, so the tree stays exactly as
        // built.
        world.getBlockAt(x, 64, 0).setType(ground, false);
        for (int y = 67; leaves && y <= 70; y++) {
            int radius = y <= 68 ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    world.getBlockAt(x + dx, y, dz).setType(Material.OAK_LEAVES, false);
                }
            }
        }
        for (int y = 65; y < 65 + height; y++) {
            world.getBlockAt(x, y, 0).setType(Material.OAK_LOG, false);
        }
    }

    private int count(Material type, int x) {
        int found = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int y = 65; y <= 70; y++) {
                for (int dz = -2; dz <= 2; dz++) {
                    found += world.getBlockAt(x + dx, y, dz).getType() == type ? 1 : 0;
                }
            }
        }
        return found;
    }

    /**
     * Counts item entities, not the amounts they hold.
     */
    private long drops(Material type) {
        return world.getEntities().stream()
                .filter(entity -> entity instanceof Item item && item.getItemStack().getType() == type).count();
    }

    private void breakLog(int x, int y) {
        player.breakBlock(world.getBlockAt(x, y, 0));
    }

    /**
     * Rewrites the whole line of a top-level key in config.yml, then reloads as the op, since the
     * other player lacks permission. A key with no matching line leaves the file as it was.
     */
    private void configure(String key, Object value) throws IOException {
        Path config = folder.resolve("plugins/BrideVo/config.yml");
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^" + key + ":.*$", key + ": " + value));
        server.dispatchCommand(admin, "bridevo reload");
    }

    private List<String> command(StandInPlayer sender, String line) {
        sender.getMessages().clear();
        server.dispatchCommand(sender, line);
        // Removes each § colour code and the character after it, so replies compare as plain text.
        return sender.getMessages().stream().map(message -> message.replaceAll("\u00a7.", "")).toList();
    }

    @Test
    void enableWritesTheDefaultConfigRegistersAndSavesPlacedLogs() throws Exception {
        Path data = folder.resolve("plugins/BrideVo");
        // Enabling the plugin writes the default config.yml into plugins/BrideVo under the server
        // folder.
        assertTrue(Files.readString(data.resolve("config.yml")).contains("max-tree-size: 500"));
        assertEquals(new PluginSettings(true, true, 500, 32, false, true, true, true, true, false),
                ((BrideVoPlugin) plugin).settings());
        assertNotNull(plugin.getCommand("bridevo"));

        player.placeBlock(world.getBlockAt(3, 65, 3), Material.OAK_LOG);
        Path store = data.resolve("placed-logs.yml");
        // Placed logs are saved after 6000 ticks and not before: there is no file at 5999 and the
        // entry appears at 6000, in BlockKey's worldId,x,y,z form.
        server.tick(5_999);
        assertFalse(Files.exists(store));
        server.tick(1);
        assertTrue(Files.readString(store).contains(world.getUID() + ",3,65,3"));

        player.placeBlock(world.getBlockAt(4, 65, 3), Material.OAK_LOG);
        // Disabling saves again and picks up the log placed after the timed save.
        server.disablePlugin(plugin);
        assertTrue(Files.readString(store).contains(world.getUID() + ",4,65,3"));
    }

    @Test
    void breakingOneLogFellsTheRestOfTheTreeTopDownOnTheNextTick() {
        tree(0, Material.GRASS_BLOCK, 5, true);
        List<Integer> brokenLogs = new ArrayList<>();
        // Records the y of each oak log the player breaks. Felled logs are included, because the
        // plugin raises a BlockBreakEvent for each of them.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void record(BlockBreakEvent event) {
                if (event.getPlayer() == player && event.getBlock().getType() == Material.OAK_LOG) {
                    brokenLogs.add(event.getBlock().getY());
                }
            }
        }, plugin);

        breakLog(0, 66);
        // Right after the break, only that one log is gone.
        assertEquals(4, count(Material.OAK_LOG, 0));
        server.tick(1);
        // The broken log comes first, then the rest from the top down, with the base last.
        assertEquals(List.of(66, 69, 68, 67, 65), brokenLogs);
        assertEquals(0, count(Material.OAK_LOG, 0) + count(Material.OAK_LEAVES, 0));
        assertEquals(5, drops(Material.OAK_LOG));
        // There are 65 leaf item entities, matching the 65 leaves. The Forge mod's leaves, by
        // contrast, drop no leaf blocks by default.
        assertEquals(65, drops(Material.OAK_LEAVES));
        // One durability point per log, five in all.
        assertEquals(5, player.getInventory().getItemInMainHand().getDurability());
    }

    @Test
    void fellingHonoursItsSettingsAndPermission() throws IOException {
        configure("damage-tools", false);
        tree(0, Material.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        server.tick(1);
        assertEquals(0, count(Material.OAK_LOG, 0));
        // With damage-tools off, only the player's own break wears the axe.
        assertEquals(1, player.getInventory().getItemInMainHand().getDurability());

        configure("fell-leaves", false);
        tree(10, Material.GRASS_BLOCK, 5, true);
        breakLog(10, 66);
        server.tick(1);
        assertEquals(0, count(Material.OAK_LOG, 10));
        assertEquals(65, count(Material.OAK_LEAVES, 10));

        configure("max-search-radius", 1);
        tree(20, Material.GRASS_BLOCK, 5, true);
        breakLog(20, 66);
        server.tick(1);
        // With max-search-radius 1, the log just above the broken one falls but two logs stay.
        assertEquals(Material.AIR, world.getBlockAt(20, 67, 0).getType());
        assertEquals(2, count(Material.OAK_LOG, 20));
        configure("max-search-radius", 32);

        // The trees at x=30 to x=60 each fail one condition: a size limit below their five logs,
        // felling turned off, no bridevo.use permission, and require-axe with dirt in hand.
        configure("max-tree-size", 4);
        tree(30, Material.GRASS_BLOCK, 5, true);
        breakLog(30, 66);
        configure("max-tree-size", 500);
        configure("enable-tree-felling", false);
        tree(40, Material.GRASS_BLOCK, 5, true);
        breakLog(40, 66);
        configure("enable-tree-felling", true);
        player.setPermission("bridevo.use", false);
        tree(50, Material.GRASS_BLOCK, 5, true);
        breakLog(50, 66);
        player.setPermission("bridevo.use", true);
        configure("require-axe", true);
        tree(60, Material.GRASS_BLOCK, 5, true);
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIRT));
        breakLog(60, 66);
        server.tick(1);
        for (int x = 30; x <= 60; x += 10) {
            assertEquals(4, count(Material.OAK_LOG, x), "tree at x=" + x);
        }

        // A wooden axe also meets require-axe.
        player.getInventory().setItemInMainHand(new ItemStack(Material.WOODEN_AXE));
        tree(70, Material.GRASS_BLOCK, 5, true);
        breakLog(70, 66);
        server.tick(1);
        assertEquals(0, count(Material.OAK_LOG, 70));
    }

    @Test
    void aLogStructureThatIsNotANaturalTreeBreaksAsOneBlock() {
        tree(0, Material.GRASS_BLOCK, 5, false);
        tree(10, Material.STONE, 5, true);
        tree(20, Material.GRASS_BLOCK, 2, true);
        for (int x = 0; x <= 20; x += 10) {
            breakLog(x, 66);
        }
        server.tick(5);
        assertEquals(4, count(Material.OAK_LOG, 0));
        assertEquals(4, count(Material.OAK_LOG, 10));
        assertEquals(1, count(Material.OAK_LOG, 20));
        // Structures that are not felled as trees get no sapling either.
        assertEquals(0, drops(Material.OAK_SAPLING));
    }

    @Test
    void replantsAtTheBaseThreeTicksLaterRetryingWhileTheSpotIsTakenThenDrops() throws IOException {
        tree(0, Material.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        // Replanting comes three ticks after the felling, as in the Forge mod. Since felling here
        // waits a tick, the base is still air after three ticks and the sapling appears on the
        // fourth.
        server.tick(3);
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());
        server.tick(1);
        assertEquals(Material.OAK_SAPLING, world.getBlockAt(0, 65, 0).getType());

        // A player standing on the base block at x=10 keeps the sapling out. Once the player moves
        // away after four ticks, the next attempt plants it.
        StandInPlayer bob = server.join("Bob", world, 10.5, 65, 0.5);
        tree(10, Material.GRASS_BLOCK, 5, true);
        breakLog(10, 66);
        server.tick(4);
        bob.teleport(new Location(world, 12.5, 65, 0.5));
        server.tick(1);
        assertEquals(Material.OAK_SAPLING, world.getBlockAt(10, 65, 0).getType());

        // With a player left standing on the base at x=20, the spot stays air through six ticks,
        // and by then one sapling has dropped as an item.
        bob.teleport(new Location(world, 20.5, 65, 0.5));
        tree(20, Material.GRASS_BLOCK, 5, true);
        breakLog(20, 66);
        server.tick(5);
        assertEquals(Material.AIR, world.getBlockAt(20, 65, 0).getType());
        server.tick(1);
        assertEquals(Material.AIR, world.getBlockAt(20, 65, 0).getType());
        assertEquals(1, drops(Material.OAK_SAPLING));

        configure("enable-sapling-replanting", false);
        tree(30, Material.GRASS_BLOCK, 5, true);
        breakLog(30, 66);
        server.tick(10);
        assertEquals(0, count(Material.OAK_LOG, 30));
        assertEquals(Material.AIR, world.getBlockAt(30, 65, 0).getType());
        // There is still only one sapling drop, because with replanting off the felled tree at
        // x=30 adds none.
        assertEquals(1, drops(Material.OAK_SAPLING));
    }

    @Test
    void playerPlacedLogsNeverFellAreLeftOutAndSurviveARestart() throws Exception {
        // Height 0 gives a canopy with no natural logs. The five logs here, plus the one beside
        // the tree at x=10, are placed by the player and tracked, six in all.
        tree(0, Material.GRASS_BLOCK, 0, true);
        for (int y = 65; y <= 69; y++) {
            player.placeBlock(world.getBlockAt(0, y, 0), Material.OAK_LOG);
        }
        tree(10, Material.GRASS_BLOCK, 5, true);
        player.placeBlock(world.getBlockAt(11, 66, 0), Material.OAK_LOG);
        // Index 3 is the tracked-count line of the status output.
        assertEquals("Tracked placed logs: 6", command(admin, "bridevo status").get(3));

        breakLog(0, 66);
        breakLog(10, 66);
        server.tick(1);
        assertEquals(4, count(Material.OAK_LOG, 0));
        // x=0 keeps four placed logs. At x=10 only the placed log at x=11 is left, with the
        // natural trunk felled around it.
        assertEquals(1, count(Material.OAK_LOG, 10));
        assertEquals(Material.OAK_LOG, world.getBlockAt(11, 66, 0).getType());
        // The broken placed log is no longer tracked, so six becomes five.
        assertEquals("Tracked placed logs: 5", command(admin, "bridevo status").get(3));

        server.disablePlugin(plugin);
        Path store = folder.resolve("plugins/BrideVo/placed-logs.yml");
        // Appends a YAML list entry that BlockKey.parse rejects. Loading must skip it with a log
        // line instead of failing.
        Files.writeString(store, Files.readString(store) + "- not-a-position\n");
        plugin = server.loadPlugin();
        assertTrue(logLines.contains("Ignored an invalid placed-log entry: not-a-position"));
        // After the restart the placed logs are still known, so breaking one at y=67 takes only
        // that block: three remain and four stay tracked.
        breakLog(0, 67);
        server.tick(1);
        assertEquals(3, count(Material.OAK_LOG, 0));
        assertEquals("Tracked placed logs: 4", command(admin, "bridevo status").get(3));
    }

    @Test
    void bridevoCommandChecksPermissionAndArgumentsShowsStatusAndReloads() throws IOException {
        assertEquals(List.of("You do not have permission to use this command."), command(player, "bridevo status"));
        assertEquals(List.of("Usage: /bridevo <reload|status>"), command(admin, "bridevo"));
        // An unknown subcommand gets the usage line, just as no subcommand does.
        assertEquals(List.of("Usage: /bridevo <reload|status>"), command(admin, "bridevo grow"));
        assertEquals(List.of("BrideVo 1.0.0", "Tree felling: enabled", "Replanting: enabled",
                "Tracked placed logs: 0", "Limits: 500 blocks, radius 32"), command(admin, "bridevo status"));

        Path config = folder.resolve("plugins/BrideVo/config.yml");
        // replace("500", "20000") changes the max-tree-size value, and "radius: 32" matches the
        // end of the max-search-radius line.
        Files.writeString(config, Files.readString(config).replace("enable-sapling-replanting: true",
                "enable-sapling-replanting: false").replace("500", "20000").replace("radius: 32", "radius: 0"));
        assertEquals(List.of("BrideVo configuration reloaded."), command(admin, "bridevo reload"));
        // Out-of-range values are clamped on reload: 20000 shows as 10000 and radius 0 as 1.
        assertEquals(List.of("BrideVo 1.0.0", "Tree felling: enabled", "Replanting: disabled",
                "Tracked placed logs: 0", "Limits: 10000 blocks, radius 1"), command(admin, "bridevo status"));

        // Completion offers both subcommands, filters them by the typed prefix, and offers nothing
        // once a subcommand is given.
        assertEquals(List.of("reload", "status"), server.tabComplete(admin, "bridevo "));
        assertEquals(List.of("status"), server.tabComplete(admin, "bridevo st"));
        assertEquals(List.of(), server.tabComplete(admin, "bridevo status "));
    }

    @Test
    void debugLogsDetectionAndFelling() throws IOException {
        configure("debug", true);
        tree(0, Material.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        server.tick(4);
        // The base is printed in BlockKey's worldId,x,y,z form.
        String base = world.getUID() + ",0,65,0";
        assertTrue(logLines.contains("Detected 5 logs and 65 leaves; natural=true, base=" + base), logLines::toString);
        // The count of 4 leaves out the log the player broke.
        assertTrue(logLines.contains("Felled 4 additional logs and 65 leaves for Alex."));
        assertTrue(logLines.contains("Replanted OAK_SAPLING at " + base + "."));
    }

    @Test
    void leavesNearerAnotherTrunkAndADiagonalGroundedTrunkAreNotFelledButAWideTrunkIs() {
        tree(0, Material.GRASS_BLOCK, 5, true);
        tree(6, Material.GRASS_BLOCK, 5, true);
        // One leaf at x=3 joins the canopies of the trees at x=0 and x=6. A lone log at (-1,65,1)
        // stands on its own grass and touches the base only diagonally.
        world.getBlockAt(3, 67, 0).setType(Material.OAK_LEAVES, false);
        world.getBlockAt(-1, 64, 1).setType(Material.GRASS_BLOCK, false);
        world.getBlockAt(-1, 65, 1).setType(Material.OAK_LOG, false);
        breakLog(0, 66);
        server.tick(1);
        // Felling the first tree must clear leaves through x=4 but stop at x=5, leaving the second
        // trunk and the diagonal log whole.
        assertEquals(Material.AIR, world.getBlockAt(3, 67, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(4, 67, 0).getType());
        assertEquals(Material.OAK_LEAVES, world.getBlockAt(5, 67, 0).getType());
        assertEquals(5, count(Material.OAK_LOG, 6));
        assertEquals(Material.OAK_LOG, world.getBlockAt(-1, 65, 1).getType());

        // A 2x2 foot whose far corner the search first meets diagonally from the base.
        tree(20, Material.GRASS_BLOCK, 5, true);
        for (int[] foot : new int[][]{{21, 0}, {20, 1}, {21, 1}}) {
            world.getBlockAt(foot[0], 64, foot[1]).setType(Material.GRASS_BLOCK, false);
            world.getBlockAt(foot[0], 65, foot[1]).setType(Material.OAK_LOG, false);
        }
        breakLog(20, 66);
        server.tick(1);
        // The trunk and all three extra foot logs fall, so the wide trunk is felled as one tree.
        assertEquals(0, count(Material.OAK_LOG, 20));
    }
}
