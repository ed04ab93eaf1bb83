/*
 * Exercises the Forge mod end to end on an in-process MinecraftServer. Before every test the mod
 * is loaded, a level is created and one player is added holding an iron axe. Tests build oak trees
 * with tree at x offsets ten apart along z=0, so the box scanned by count sees one tree at a time.
 * They then break a log with breakLog and check the remaining blocks, dropped items, sounds and
 * axe damage. Options are switched by setting BrideVoConfig values directly. Felling completes
 * inside destroyBlock, while replanting needs server ticks driven by tick.
 */
package com.bridevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridevo.config.BrideVoConfig;
import com.bridevo.util.PlayerPlacedLogTracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BrideVoModTest {
    private FMLJavaModLoadingContext context;
    private MinecraftServer server;
    private ServerLevel level;
    private Player player;

    @BeforeEach
    void load() throws Exception {
        // The returned context is kept so the config test can check which configs the mod
        // registered.
        context = FMLJavaModLoadingContext.loadMod("com.bridevo.BrideVoMod");
        server = new MinecraftServer();
        level = server.createLevel();
        player = new Player(level, "Alex");
        level.addFreshEntity(player);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private Block at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /** Ground at y=64, logs from y=65 up, and unless bare a canopy of 65 leaves from y=67 to y=70. */
    private void tree(int x, Block ground, int height, boolean leaves) {
        set(x, 64, 0, ground);
        // The leaves flag sits in the loop condition, so a bare tree skips the canopy. With height
        // 5 the trunk overwrites 3 of the 68 canopy blocks, giving 65 leaves. A tree of height 2
        // or less keeps all 68.
        for (int y = 67; leaves && y <= 70; y++) {
            int radius = y <= 68 ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    set(x + dx, y, dz, Blocks.OAK_LEAVES);
                }
            }
        }
        for (int y = 65; y < 65 + height; y++) {
            set(x, y, 0, Blocks.OAK_LOG);
        }
    }

    /**
     * Scans a 5x6x5 box (x-2 to x+2, y 65 to 70, z -2 to 2). This holds a whole tree built by
     * tree, but none of a neighbour ten blocks away.
     */
    private int count(Block block, int x) {
        int found = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int y = 65; y <= 70; y++) {
                for (int dz = -2; dz <= 2; dz++) {
                    found += at(x + dx, y, dz) == block ? 1 : 0;
                }
            }
        }
        return found;
    }

    /**
     * Sums stack sizes over every item entity in the level, not per tree, so drop counts
     * accumulate across all trees built in one test.
     */
    private int drops(Block block) {
        int found = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item && item.getItem().getItem() == block.asItem()) {
                found += item.getItem().getCount();
            }
        }
        return found;
    }

    private void breakLog(int x, int y) {
        player.destroyBlock(new BlockPos(x, y, 0));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Test
    void loadRegistersTheCommonConfigWithNineOptionsAndTheirRanges() {
        assertEquals(Map.of(ModConfig.Type.COMMON, BrideVoConfig.SPEC), context.getConfigs());
        assertEquals(List.of("General Settings.enableTreeFelling=true", "General Settings.enableSaplingReplanting=true",
                        "Tree Detection.maxTreeSize=500", "Tree Detection.maxSearchRadius=32",
                        "Requirements.requireTool=false", "Requirements.damageTools=true", "Effects.fellLeaves=true",
                        "Effects.silkTouchLeafDrops=false", "Effects.playSounds=true"),
                BrideVoConfig.SPEC.getValues().stream().map(value -> String.join(".", value.getPath()) + "=" + value.get()).toList());
        // Setting an out-of-range value must throw here. The plugin instead clamps out-of-range
        // values on reload, as its command test shows.
        for (int outside : new int[]{0, 10_001}) {
            assertThrows(IllegalArgumentException.class, () -> BrideVoConfig.MAX_TREE_SIZE.set(outside));
        }
        for (int outside : new int[]{0, 129}) {
            assertThrows(IllegalArgumentException.class, () -> BrideVoConfig.MAX_SEARCH_RADIUS.set(outside));
        }
    }

    @Test
    void breakingOneLogFellsTheTreeWithItsLootSoundsAndToolWear() {
        tree(0, Blocks.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        // No tick is needed, because felling has already happened by the time destroyBlock
        // returns.
        assertEquals(0, count(Blocks.OAK_LOG, 0) + count(Blocks.OAK_LEAVES, 0));
        assertEquals(5, drops(Blocks.OAK_LOG));
        assertEquals(0, drops(Blocks.OAK_LEAVES));
        // Four break sounds, matching the four logs felled besides the one the player broke.
        assertEquals(4, Collections.frequency(level.getSoundsPlayed(), SoundEvents.WOOD_BREAK));
        // One damage point per log, the player's own break included. The damage-off case below is
        // left with only that one point.
        assertEquals(5, player.getMainHandItem().getDamageValue());
    }

    @Test
    void fellingHonoursItsOptionsAndBreaksANonNaturalStructureAsOneBlock() {
        BrideVoConfig.DAMAGE_TOOLS.set(false);
        BrideVoConfig.PLAY_SOUNDS.set(false);
        BrideVoConfig.FELL_LEAVES.set(false);
        tree(0, Blocks.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        assertEquals(0, count(Blocks.OAK_LOG, 0));
        // With fellLeaves off, all 65 leaves stay while the logs still fall.
        assertEquals(65, count(Blocks.OAK_LEAVES, 0));
        // The player's own break still wears the axe even with damage off.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(List.of(), level.getSoundsPlayed());

        BrideVoConfig.ENABLE_TREE_FELLING.set(false);
        tree(10, Blocks.GRASS_BLOCK, 5, true);
        breakLog(10, 66);
        BrideVoConfig.ENABLE_TREE_FELLING.set(true);
        BrideVoConfig.REQUIRE_TOOL.set(true);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        tree(20, Blocks.GRASS_BLOCK, 5, true);
        breakLog(20, 66);
        // A bare trunk, a trunk on stone and a two-log stump are broken with the axe but are not
        // treated as natural trees.
        tree(30, Blocks.GRASS_BLOCK, 5, false);
        tree(40, Blocks.STONE, 5, true);
        tree(50, Blocks.GRASS_BLOCK, 2, true);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        for (int x = 30; x <= 50; x += 10) {
            breakLog(x, 66);
        }
        // Trees at x=10 to x=40 each keep four of their five logs, since only the broken one goes.
        for (int x = 10; x <= 40; x += 10) {
            assertEquals(4, count(Blocks.OAK_LOG, x), "tree at x=" + x);
        }
        // The two-log stump loses only the broken log, keeping one.
        assertEquals(1, count(Blocks.OAK_LOG, 50));

        // requireTool is still on here, so this full fell shows that the iron axe meets it.
        tree(60, Blocks.GRASS_BLOCK, 5, true);
        breakLog(60, 66);
        assertEquals(0, count(Blocks.OAK_LOG, 60));
    }

    @Test
    void silkTouchLeavesGiveTheirNormalLootUnlessSilkTouchLeafDropsIsOn() {
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        EnchantmentHelper.updateEnchantments(axe, enchantments -> enchantments.set(new Holder<>(Enchantments.SILK_TOUCH), 1));
        player.setItemSlot(EquipmentSlot.MAINHAND, axe);
        tree(0, Blocks.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        // By default, silk-touch leaves give their normal loot rather than leaf blocks.
        assertEquals(0, count(Blocks.OAK_LEAVES, 0));
        assertEquals(0, drops(Blocks.OAK_LEAVES));
        // Felling must leave the silk-touch enchantment on the axe.
        assertEquals(1, axe.getEnchantments().getLevel(new Holder<>(Enchantments.SILK_TOUCH)));

        BrideVoConfig.SILK_TOUCH_LEAF_DROPS.set(true);
        tree(10, Blocks.GRASS_BLOCK, 5, true);
        breakLog(10, 66);
        // With the option on, each of the 65 leaves drops as a leaf block.
        assertEquals(65, drops(Blocks.OAK_LEAVES));
    }

    @Test
    void replantsAtTheBaseThreeTicksLaterRetriesABlockedSpotThenDrops() {
        BrideVoConfig.FELL_LEAVES.set(false);
        tree(0, Blocks.GRASS_BLOCK, 5, true);
        breakLog(0, 66);
        // The base is still air after two ticks and holds the sapling after three.
        tick(2);
        assertEquals(Blocks.AIR, at(0, 65, 0));
        tick(1);
        assertEquals(Blocks.OAK_SAPLING, at(0, 65, 0));

        // Builds a 6x6 grass patch under dark oak leaves at y=68 to y=70. The log loop's condition
        // limits the logs to the 2x2 square at x=10 to 11, z=0 to 1, five high.
        for (int x = 8; x <= 13; x++) {
            for (int z = -2; z <= 3; z++) {
                set(x, 64, z, Blocks.GRASS_BLOCK);
                for (int y = 68; y <= 70; y++) {
                    set(x, y, z, Blocks.DARK_OAK_LEAVES);
                }
                for (int y = 65; x >= 10 && x <= 11 && z >= 0 && z <= 1 && y <= 69; y++) {
                    set(x, y, z, Blocks.DARK_OAK_LOG);
                }
            }
        }
        breakLog(10, 66);
        tick(3);
        // A complete 2x2 trunk is replanted with a sapling on each of its four positions.
        for (BlockPos pos : List.of(new BlockPos(10, 65, 0), new BlockPos(11, 65, 0), new BlockPos(10, 65, 1), new BlockPos(11, 65, 1))) {
            assertEquals(Blocks.DARK_OAK_SAPLING, level.getBlockState(pos).getBlock(), pos.toString());
        }

        tree(20, Blocks.GRASS_BLOCK, 5, true);
        breakLog(20, 66);
        set(20, 65, 0, Blocks.STONE);
        // There is no drop after four ticks but one after five, and the stone is untouched.
        // Attempts therefore go on past the first at tick three, and the sapling drops as an item
        // once the last attempt fails.
        tick(4);
        assertEquals(0, drops(Blocks.OAK_SAPLING));
        tick(1);
        assertEquals(Blocks.STONE, at(20, 65, 0));
        assertEquals(1, drops(Blocks.OAK_SAPLING));

        BrideVoConfig.ENABLE_SAPLING_REPLANTING.set(false);
        tree(30, Blocks.GRASS_BLOCK, 5, true);
        breakLog(30, 66);
        tick(10);
        assertEquals(0, count(Blocks.OAK_LOG, 30));
        assertEquals(Blocks.AIR, at(30, 65, 0));
        // The drop count is still the one sapling from the blocked tree, because with replanting
        // off the tree at x=30 adds nothing.
        assertEquals(1, drops(Blocks.OAK_SAPLING));
    }

    @Test
    void playerPlacedLogsNeverFellAndAreLeftOutOfTrees() {
        // Height 0 builds only ground and canopy. The five logs come from placeBlock so that the
        // tracker marks them.
        tree(100, Blocks.GRASS_BLOCK, 0, true);
        for (int y = 65; y <= 69; y++) {
            player.placeBlock(new BlockPos(100, y, 0), Blocks.OAK_LOG);
        }
        breakLog(100, 66);
        // Placed logs are not felled, so only the broken one goes.
        assertEquals(4, count(Blocks.OAK_LOG, 100));
        // Breaking a placed log removes it from the tracker, while the others stay tracked.
        assertFalse(PlayerPlacedLogTracker.isPlayerPlaced(level, new BlockPos(100, 66, 0)));
        assertTrue(PlayerPlacedLogTracker.isPlayerPlaced(level, new BlockPos(100, 67, 0)));

        tree(110, Blocks.GRASS_BLOCK, 5, true);
        player.placeBlock(new BlockPos(111, 66, 0), Blocks.OAK_LOG);
        breakLog(110, 66);
        assertEquals(Blocks.OAK_LOG, at(111, 66, 0));
        // The box around x=110 reaches x=111, so the one log counted is the placed log, which
        // felling left standing.
        assertEquals(1, count(Blocks.OAK_LOG, 110));
    }
}
