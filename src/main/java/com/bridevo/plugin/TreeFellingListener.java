/*
 * Tracks player-placed logs and turns the break of one natural log into a fell of the whole tree.
 * The tree is detected during the break event but felled on the next tick, after the player's own
 * break has gone through. Its logs stay in reservedLogs until then, so breaking another log of the
 * same tree does not start a second fell. Each extra block is broken through the player, which
 * raises a new break event in this listener, and internallyBreaking makes that nested event return
 * at once.
 */
package com.bridevo.plugin;

import com.bridevo.plugin.storage.PlacedLogStore;
import com.bridevo.plugin.tree.BlockKey;
import com.bridevo.plugin.tree.MaterialClassifier;
import com.bridevo.plugin.tree.SaplingService;
import com.bridevo.plugin.tree.TreeData;
import com.bridevo.plugin.tree.TreeDetector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class TreeFellingListener implements Listener {

    private final BrideVoPlugin plugin;
    private final PlacedLogStore placedLogs;
    private final TreeDetector detector;
    private final SaplingService saplings;

    /**
     * Positions being broken right now by breakAsPlayer; each key is held only for the length of
     * that one call.
     */
    private final Set<BlockKey> internallyBreaking = new HashSet<>();
    /**
     * Logs of trees whose fell is scheduled but not finished; fellTree clears them in its finally
     * block.
     */
    private final Set<BlockKey> reservedLogs = new HashSet<>();

    public TreeFellingListener(BrideVoPlugin plugin, PlacedLogStore placedLogs) {
        this.plugin = plugin;
        this.placedLogs = placedLogs;
        this.detector = new TreeDetector(placedLogs);
        this.saplings = new SaplingService(plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLogPlaced(BlockPlaceEvent event) {
        PluginSettings settings = plugin.settings();
        if (settings.trackPlayerPlacedLogs() && MaterialClassifier.isLog(event.getBlockPlaced().getType())) {
            placedLogs.mark(BlockKey.of(event.getBlockPlaced()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLogBroken(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!MaterialClassifier.isLog(block.getType())) {
            return;
        }

        BlockKey brokenKey = BlockKey.of(block);
        // Skips the nested events raised by breakAsPlayer so that a fell never starts another
        // fell.
        if (internallyBreaking.contains(brokenKey)) {
            return;
        }

        PluginSettings settings = plugin.settings();
        // Unmarks before any other check, because the block is gone whatever happens next and its
        // position must not stay tracked as placed.
        boolean wasTrackedAsPlaced = placedLogs.unmark(brokenKey);

        // A log placed by a player never starts a tree fell.
        if (settings.trackPlayerPlacedLogs() && wasTrackedAsPlaced) {
            debug("Skipped player-placed log at " + brokenKey.serialize());
            return;
        }

        if (!settings.treeFellingEnabled() || !event.getPlayer().hasPermission("bridevo.use")) {
            return;
        }

        if (settings.requireAxe() && !MaterialClassifier.isAxe(event.getPlayer().getInventory().getItemInMainHand().getType())) {
            return;
        }

        // A log that already belongs to a pending fell is ignored; that fell will break it.
        if (reservedLogs.contains(brokenKey)) {
            return;
        }

        TreeData tree = detector.detect(block, settings);
        debug("Detected " + tree.logs().size() + " logs and " + tree.leaves().size()
                + " leaves; natural=" + tree.isNaturalTree() + ", base=" + tree.base().serialize());

        // A single log leaves nothing else to fell, and trees that isNaturalTree rejects are left
        // alone.
        if (tree.logs().size() <= 1 || !tree.isNaturalTree()) {
            return;
        }

        // Reserved before scheduling so that a second break in the same tick finds these keys.
        reservedLogs.addAll(tree.logs());
        UUID playerId = event.getPlayer().getUniqueId();
        World world = block.getWorld();

        // Fell the rest of the tree on the next tick. The player object is resolved again
        // because they could disconnect before the scheduled task runs.
        Bukkit.getScheduler().runTask(plugin, () -> fellTree(playerId, world, brokenKey, tree));
    }

    private void fellTree(UUID playerId, World world, BlockKey original, TreeData tree) {
        try {
            Player player = Bukkit.getPlayer(playerId);
            if (player == null || !player.isOnline() || !player.getWorld().equals(world)) {
                return;
            }

            Block originalBlock = original.resolve(world);
            if (MaterialClassifier.isLog(originalBlock.getType())) {
                // The original break did not take effect.
                debug("Cancelled pending fell because the original log is still present at " + original.serialize());
                return;
            }

            PluginSettings settings = plugin.settings();
            List<BlockKey> logs = new ArrayList<>(tree.logs());
            // The player's own break already removed this block, so it is not broken twice.
            logs.remove(original);
            // Breaks from the top down, highest y first with ties ordered by x then z; for logs at
            // y 70, 68 and 64 the order is 70, 68, 64.
            logs.sort(Comparator.comparingInt(BlockKey::y).reversed()
                    .thenComparingInt(BlockKey::x)
                    .thenComparingInt(BlockKey::z));

            int logsBroken = 0;
            for (BlockKey key : logs) {
                Block block = key.resolve(world);
                // Skips positions that changed since detection, including logs now of a different
                // wood family.
                if (!MaterialClassifier.isLog(block.getType())
                        || !MaterialClassifier.woodFamily(block.getType()).equals(tree.family())) {
                    continue;
                }
                // With damage-tools off, the held item is restored after each break, undoing the
                // durability loss.
                if (breakAsPlayer(player, block, !settings.damageTools())) {
                    logsBroken++;
                }
            }

            int leavesBroken = 0;
            if (settings.fellLeaves()) {
                List<BlockKey> leaves = new ArrayList<>(tree.leaves());
                leaves.sort(Comparator.comparingInt(BlockKey::y).reversed());
                for (BlockKey key : leaves) {
                    Block block = key.resolve(world);
                    if (!MaterialClassifier.isLeaf(block.getType())) {
                        continue;
                    }
                    // Leaves never cost durability, because the held item is always restored after
                    // them.
                    if (breakAsPlayer(player, block, true)) {
                        leavesBroken++;
                    }
                }
            }

            debug("Felled " + logsBroken + " additional logs and " + leavesBroken + " leaves for " + player.getName() + ".");

            if (settings.replantingEnabled()) {
                saplings.scheduleReplant(world, tree.base(), tree.family(), settings);
            }
        } finally {
            // Runs on every exit, including the early returns above, so these logs can start a new
            // fell later.
            reservedLogs.removeAll(tree.logs());
        }
    }

    /**
     * Returns whether breakBlock reported success; a RuntimeException is logged and counted as not
     * broken, so one failing block does not stop the rest of the fell.
     */
    private boolean breakAsPlayer(Player player, Block block, boolean preserveHeldItem) {
        BlockKey key = BlockKey.of(block);
        ItemStack before = preserveHeldItem ? player.getInventory().getItemInMainHand().clone() : null;

        internallyBreaking.add(key);
        try {
            boolean broken = player.breakBlock(block);
            if (preserveHeldItem && broken) {
                restoreHeldItemIfSafe(player, before);
            }
            return broken;
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not break block at " + key.serialize() + ": " + exception.getMessage());
            return false;
        } finally {
            internallyBreaking.remove(key);
        }
    }

    /**
     * Puts the saved copy back only when the hand still holds the same material, or when the hand
     * is empty and the saved stack was a single item, such as a tool that broke; any other change
     * is left as it is.
     */
    private static void restoreHeldItemIfSafe(Player player, ItemStack before) {
        if (before == null || before.getType() == Material.AIR) {
            return;
        }
        ItemStack after = player.getInventory().getItemInMainHand();
        if (after.getType() == before.getType() || (after.getType() == Material.AIR && before.getAmount() == 1)) {
            player.getInventory().setItemInMainHand(before);
        }
    }

    private void debug(String message) {
        if (plugin.settings().debug()) {
            plugin.getLogger().info(message);
        }
    }
}
