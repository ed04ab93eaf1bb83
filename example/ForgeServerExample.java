/*
 * Plays the game's and Forge's part for BrideVo on the stand-in in stubs/minecraft: loads the mod,
 * grows an oak, has a player fell it with an axe and ticks until the sapling is replanted.
 */
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ForgeServerExample {
    public static void main(String[] args) throws Exception {
        // Set before the mod loads and before any server exists, so that log4j configuration built
        // afterwards logs at INFO and the mod's info messages appear.
        System.setProperty("log4j2.level", "INFO");
        FMLJavaModLoadingContext.loadMod("com.bridevo.BrideVoMod");
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.createLevel();

        // An oak on grass: five logs from y=65 and a canopy of leaves from y=67 to y=70.
        level.setBlock(new BlockPos(0, 64, 0), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Two 5x5 rows and two 3x3 rows give 68 leaves. The trunk set next overwrites three of
        // them, leaving 65.
        for (int y = 67; y <= 70; y++) {
            int radius = y <= 68 ? 2 : 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.OAK_LEAVES.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // The logs go in after the leaves so they replace the canopy at the centre column. In the
        // reverse order those logs would be lost.
        for (int y = 65; y <= 69; y++) {
            level.setBlock(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        }

        Player steve = new Player(level, "Steve");
        level.addFreshEntity(steve);
        steve.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        System.out.println("Steve breaks the oak log at 0,66,0 with an iron axe.");
        // Unlike the Bukkit example, the mod fells the tree inside this call. The ticks that
        // follow are only for replanting, which happens on the third tick, so four are enough.
        steve.destroyBlock(new BlockPos(0, 66, 0));
        for (int tick = 0; tick < 4; tick++) {
            server.tickServer();
        }

        // Keys are block id strings, so TreeMap orders them alphabetically. The 5x6x5 box covers
        // trunk and canopy.
        Map<String, Integer> left = new TreeMap<>();
        for (int x = -2; x <= 2; x++) {
            for (int y = 65; y <= 70; y++) {
                for (int z = -2; z <= 2; z++) {
                    Block block = level.getBlockState(new BlockPos(x, y, z)).getBlock();
                    if (block != Blocks.AIR) {
                        left.merge(block.getId(), 1, Integer::sum);
                    }
                }
            }
        }
        Map<String, Integer> dropped = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                // The first getItem gives the entity's ItemStack and the second its Item, whose
                // string names the kind. Counts are summed so a stack of several is counted in
                // full.
                dropped.merge(item.getItem().getItem().toString(), item.getItem().getCount(), Integer::sum);
            }
        }
        ItemStack axe = steve.getMainHandItem();
        System.out.println("Left of the tree: " + (left.isEmpty() ? "nothing" : left));
        System.out.println("Items on the ground: " + dropped);
        System.out.println("Block at the base 0,65,0: " + level.getBlockState(new BlockPos(0, 65, 0)).getBlock());
        // The damage value is the wear taken. With damage on by default, the mod test expects one
        // point for each of the five logs.
        System.out.println("Axe wear: " + axe.getItem() + " used " + axe.getDamageValue()
                + " of " + axe.getItem().getMaxDamage());
    }
}
