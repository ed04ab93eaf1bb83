/*
 * Replants the block for a felled tree's wood family at a given position, retrying a few times
 * before giving up. scheduleReplant resolves the family to a placeable material and starts a chain
 * of one-shot scheduler tasks. Each task calls tryPlant; on failure it either schedules the next
 * attempt or, after the last one, drops the planting item at the spot. All world access happens
 * inside those tasks.
 */
package com.bridevo.plugin.tree;

import com.bridevo.plugin.PluginSettings;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BoundingBox;

public final class SaplingService {
    /**
     * With these values, attempts run 3, 4 and 5 ticks after scheduleReplant; after the third
     * failure the item is dropped.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final long INITIAL_DELAY_TICKS = 3L;
    private static final long RETRY_DELAY_TICKS = 1L;

    private final JavaPlugin plugin;

    public SaplingService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void scheduleReplant(World world, BlockKey position, String family, PluginSettings settings) {
        String materialName = MaterialClassifier.plantingMaterialName(family);
        // matchMaterial returns null for a name the server does not know, and isBlock rules out
        // materials that cannot be placed. Either case stops here with only a warning.
        Material plantingMaterial = materialName == null ? null : Material.matchMaterial(materialName);
        if (plantingMaterial == null || !plantingMaterial.isBlock()) {
            plugin.getLogger().warning("No planting block is available for wood family "
                    + family + " on this server version.");
            return;
        }
        scheduleAttempt(world, position, family, plantingMaterial, settings, MAX_ATTEMPTS, INITIAL_DELAY_TICKS);
    }

    private void scheduleAttempt(
            World world,
            BlockKey position,
            String family,
            Material plantingMaterial,
            PluginSettings settings,
            int attemptsRemaining,
            long delay
    ) {
        // attemptsRemaining counts down, for example 3, 2, 1, and only the task holding 1 falls
        // through to the drop.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (tryPlant(world, position, family, plantingMaterial, settings)) {
                return;
            }

            if (attemptsRemaining > 1) {
                scheduleAttempt(world, position, family, plantingMaterial, settings,
                        attemptsRemaining - 1, RETRY_DELAY_TICKS);
                return;
            }

            Block target = position.resolve(world);
            // Drops at the block centre, and only materials that have an item form are dropped.
            if (plantingMaterial.isItem()) {
                world.dropItemNaturally(target.getLocation().add(0.5, 0.5, 0.5), new ItemStack(plantingMaterial));
            }
            if (settings.debug()) {
                plugin.getLogger().info("Could not replant " + plantingMaterial
                        + " at " + position.serialize() + "; dropped it instead.");
            }
        }, delay);
    }

    private boolean tryPlant(World world, BlockKey position, String family, Material plantingMaterial, PluginSettings settings) {
        // Never loads chunks: a position from another world or an unloaded chunk just fails this
        // attempt. Here x >> 4 floors to the chunk coordinate, also for negatives; for example, -1
        // >> 4 is -1.
        if (!world.getUID().equals(position.worldId()) || !world.isChunkLoaded(position.x() >> 4, position.z() >> 4)) {
            return false;
        }
        Block target = position.resolve(world);
        if (!MaterialClassifier.isReplaceablePlantTarget(target.getType())) {
            return false;
        }
        // Ground rules depend on the family; see isSuitablePlantingGround.
        if (!MaterialClassifier.isSuitablePlantingGround(family, target.getRelative(0, -1, 0).getType())) {
            return false;
        }
        if (hasBlockingEntity(world, target)) {
            return false;
        }

        // Places the block with physics applied, then re-reads its type. If the block did not end
        // up as the planting material, the attempt counts as failed and is retried.
        target.setType(plantingMaterial, true);
        if (target.getType() != plantingMaterial) {
            return false;
        }
        if (settings.playSounds()) {
            world.playSound(target.getLocation(), "minecraft:block.grass.place", 1.0f, 1.0f);
        }
        if (settings.debug()) {
            plugin.getLogger().info("Replanted " + plantingMaterial + " at " + position.serialize() + ".");
        }
        return true;
    }

    /**
     * Checks only a 0.1-block cube at the block centre, so an entity merely touching the block's
     * edge does not block planting. Dropped items never count.
     */
    private static boolean hasBlockingEntity(World world, Block target) {
        double centerX = target.getX() + 0.5;
        double centerY = target.getY() + 0.5;
        double centerZ = target.getZ() + 0.5;
        BoundingBox center = new BoundingBox(
                centerX - 0.05, centerY - 0.05, centerZ - 0.05,
                centerX + 0.05, centerY + 0.05, centerZ + 0.05
        );
        return world.getNearbyEntities(center).stream().anyMatch(entity -> !(entity instanceof Item));
    }
}
