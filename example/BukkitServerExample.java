/*
 * Plays the Bukkit server's part for BrideVo on the stand-in server in stubs/bukkit: loads the
 * plugin from plugin.yml, grows an oak, has a player fell it with an axe and runs /bridevo status.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.bukkit.standin.StandInWorld;

public final class BukkitServerExample {
    public static void main(String[] args) throws Exception {
        // Formats java.util.logging records as the logger name in brackets followed by the
        // message. It is set before the server and plugin exist because SimpleFormatter reads this
        // property when it is first initialised.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        // A fresh temporary folder on each run means the plugin writes its default config.yml into
        // an empty data folder, rather than picking up an earlier run's settings or placed logs.
        File serverFolder = Files.createTempDirectory("bridevo-bukkit-server").toFile();
        StandInServer server = new StandInServer(serverFolder);
        JavaPlugin plugin = server.loadPlugin();
        StandInWorld world = server.createWorld();

        // An oak on grass: five logs from y=65 and a canopy of leaves from y=67 to y=70.
        world.getBlockAt(0, 64, 0).setType(Material.GRASS_BLOCK, false);
        // Rows 67 and 68 are 5x5 and rows 69 and 70 are 3x3, which places 68 leaf blocks.
        for (int y = 67; y <= 70; y++) {
            int radius = y <= 68 ? 2 : 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    world.getBlockAt(x, y, z).setType(Material.OAK_LEAVES, false);
                }
            }
        }
        // The trunk is laid after the canopy so that its logs at y=67 to y=69 replace three of the
        // 68 leaves, which leaves 65. In the other order those three logs would be overwritten by
        // leaves.
        for (int y = 65; y <= 69; y++) {
            world.getBlockAt(0, y, 0).setType(Material.OAK_LOG, false);
        }

        StandInPlayer steve = server.join("Steve", world, 2.5, 65, 0.5);
        // Without op, the /bridevo command at the end would answer only with the permission
        // message.
        steve.setOp(true);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        System.out.println("Steve breaks the oak log at 0,66,0 with an iron axe.");
        steve.breakBlock(world.getBlockAt(0, 66, 0));
        // The plugin fells the rest of the tree on the tick after the break and replants on the
        // fourth tick, so six ticks cover both.
        server.tick(6);

        // TreeMap keeps Material keys in enum order, so the printout is stable. The box spans the
        // whole trunk and canopy.
        Map<Material, Integer> left = new TreeMap<>();
        for (int x = -2; x <= 2; x++) {
            for (int y = 65; y <= 70; y++) {
                for (int z = -2; z <= 2; z++) {
                    Material type = world.getBlockAt(x, y, z).getType();
                    if (!type.isAir()) {
                        left.merge(type, 1, Integer::sum);
                    }
                }
            }
        }
        Map<Material, Integer> dropped = new TreeMap<>();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item item) {
                dropped.merge(item.getItemStack().getType(), item.getItemStack().getAmount(), Integer::sum);
            }
        }
        ItemStack axe = steve.getInventory().getItemInMainHand();
        System.out.println("Left of the tree: " + (left.isEmpty() ? "nothing" : left));
        System.out.println("Block at the base 0,65,0: " + world.getBlockAt(0, 65, 0).getType());
        System.out.println("Items on the ground: " + dropped);
        // Durability here is the wear taken so far. With damage-tools on by default, felling costs
        // one point per log.
        System.out.println("Axe wear: " + axe.getType() + " used " + axe.getDurability()
                + " of " + axe.getType().getMaxDurability());

        System.out.println("Steve runs /bridevo status:");
        server.dispatchCommand(steve, "bridevo status");
        // Colour codes are stripped so the status lines print as plain text.
        steve.getMessages().forEach(message -> System.out.println("  " + ChatColor.stripColor(message)));
        server.disablePlugin(plugin);
        System.out.println("BrideVo disabled.");
    }
}
