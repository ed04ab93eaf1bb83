/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();

    public static final Block AIR = register(new Block("air", true, Set.of()));
    public static final Block STONE = block("stone");
    public static final Block SHORT_GRASS = register(new Block("short_grass", true, Set.of()));
    public static final Block DIRT = dirt("dirt");
    public static final Block GRASS_BLOCK = dirt("grass_block");
    public static final Block COARSE_DIRT = dirt("coarse_dirt");
    public static final Block PODZOL = dirt("podzol");
    public static final Block MYCELIUM = dirt("mycelium");
    public static final Block ROOTED_DIRT = dirt("rooted_dirt");
    public static final Block MUD = dirt("mud");
    public static final Block MUDDY_MANGROVE_ROOTS = dirt("muddy_mangrove_roots");
    public static final Block FARMLAND = block("farmland");
    public static final Block CRIMSON_NYLIUM = block("crimson_nylium");
    public static final Block WARPED_NYLIUM = block("warped_nylium");
    public static final Block NETHER_WART_BLOCK = block("nether_wart_block");
    public static final Block WARPED_WART_BLOCK = block("warped_wart_block");

    public static final Block OAK_LOG = log("oak_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block MANGROVE_LOG = log("mangrove_log");
    public static final Block CRIMSON_STEM = log("crimson_stem");

    public static final Block OAK_SAPLING = sapling("oak_sapling");
    public static final Block SPRUCE_SAPLING = sapling("spruce_sapling");
    public static final Block BIRCH_SAPLING = sapling("birch_sapling");
    public static final Block JUNGLE_SAPLING = sapling("jungle_sapling");
    public static final Block ACACIA_SAPLING = sapling("acacia_sapling");
    public static final Block DARK_OAK_SAPLING = sapling("dark_oak_sapling");
    public static final Block PALE_OAK_SAPLING = sapling("pale_oak_sapling");
    public static final Block CHERRY_SAPLING = sapling("cherry_sapling");
    /**
     * The game's propagule also takes root on clay, which this stub's rule leaves out.
     */
    public static final Block MANGROVE_PROPAGULE = sapling("mangrove_propagule");
    /**
     * The game's fungi also take root on either nylium, mycelium, soul soil, dirt-like ground and
     * farmland; here each accepts only its own nylium.
     */
    public static final Block CRIMSON_FUNGUS = register(new SaplingBlock("crimson_fungus", ground -> ground.is(CRIMSON_NYLIUM)));
    public static final Block WARPED_FUNGUS = register(new SaplingBlock("warped_fungus", ground -> ground.is(WARPED_NYLIUM)));

    public static final Block OAK_LEAVES = register(new LeavesBlock("oak_leaves", OAK_SAPLING));
    public static final Block DARK_OAK_LEAVES = register(new LeavesBlock("dark_oak_leaves", DARK_OAK_SAPLING));

    private Blocks() {
    }

    /** The block whose id this is, such as "oak_log"; null for none. */
    public static Block byId(String id) {
        return BY_ID.get(id);
    }

    private static Block register(Block block) {
        BY_ID.put(block.getId(), block);
        return block;
    }

    private static Block block(String id) {
        return register(new Block(id, false, Set.of()));
    }

    private static Block dirt(String id) {
        return register(new Block(id, false, Set.of(BlockTags.DIRT)));
    }

    private static Block log(String id) {
        return register(new Block(id, false, Set.of(BlockTags.LOGS)));
    }

    /** Saplings and the propagule take root in dirt-like ground or farmland. */
    private static Block sapling(String id) {
        Predicate<BlockState> dirtLike = ground -> ground.is(BlockTags.DIRT) || ground.is(FARMLAND);
        return register(new SaplingBlock(id, dirtLike));
    }
}
