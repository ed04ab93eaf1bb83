/*
 * Declares nine settings as static values, built into one ForgeConfigSpec inside the static
 * initializer. The settings are grouped into four named sections with push and pop calls. SPEC is
 * built only after every value has been defined. The mod registers SPEC as its common config, and
 * the tree-felling handler reads these values with get() each time an event needs them.
 */
package com.bridevo.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class BrideVoConfig {
    /**
     * Public so other code can reach it, but every define call happens in the static block below,
     * before SPEC is built.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned last in the static block, so it covers every value defined above it.
     */
    public static final ForgeConfigSpec SPEC;
    
    public static final ForgeConfigSpec.BooleanValue ENABLE_TREE_FELLING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SAPLING_REPLANTING;
    public static final ForgeConfigSpec.IntValue MAX_TREE_SIZE;
    public static final ForgeConfigSpec.IntValue MAX_SEARCH_RADIUS;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_TOOL;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_TOOLS;
    public static final ForgeConfigSpec.BooleanValue FELL_LEAVES;
    public static final ForgeConfigSpec.BooleanValue SILK_TOUCH_LEAF_DROPS;
    public static final ForgeConfigSpec.BooleanValue PLAY_SOUNDS;
    
    static {
        // Each push opens a named section that the matching pop closes; a missing pop would nest
        // the following sections inside this one.
        BUILDER.push("General Settings");
        
        ENABLE_TREE_FELLING = BUILDER
                .comment("Enable automatic tree felling when breaking a log")
                .define("enableTreeFelling", true);
        
        ENABLE_SAPLING_REPLANTING = BUILDER
                .comment("Enable automatic sapling replanting after tree felling")
                .define("enableSaplingReplanting", true);
        
        BUILDER.pop();
        
        BUILDER.push("Tree Detection");
        
        // Accepts 1 to 10000 and defaults to 500.
        MAX_TREE_SIZE = BUILDER
                .comment("Maximum number of blocks a tree can have before felling is disabled (prevents lag)")
                .defineInRange("maxTreeSize", 500, 1, 10000);
        
        // Accepts 1 to 128 and defaults to 32.
        MAX_SEARCH_RADIUS = BUILDER
                .comment("Maximum search radius for tree detection")
                .defineInRange("maxSearchRadius", 32, 1, 128);
        
        BUILDER.pop();
        
        BUILDER.push("Requirements");
        
        // The handler applies this check by calling isCorrectToolForDrops on the held item against
        // the broken log's state.
        REQUIRE_TOOL = BUILDER
                .comment("Require an axe to fell trees automatically")
                .define("requireTool", false);
        
        // When on, the handler damages the held tool once for each extra log it removes, not
        // counting the log the player broke.
        DAMAGE_TOOLS = BUILDER
                .comment("Apply durability damage to tools when felling trees")
                .define("damageTools", true);
        
        BUILDER.pop();
        
        BUILDER.push("Effects");
        
        FELL_LEAVES = BUILDER
                .comment("Also break and drop leaves when felling trees")
                .define("fellLeaves", true);

        // The handler passes this flag, together with the player's tool, to
        // LeafLootUtil.getToolForDrops. The item that returns is then used only as the loot tool
        // for leaves.
        SILK_TOUCH_LEAF_DROPS = BUILDER
                .comment(
                        "Whether automatic tree felling drops leaf blocks when using a Silk Touch tool.",
                        "false (default): clear leaves using normal loot, such as saplings, sticks, and apples.",
                        "true: allow Silk Touch to drop leaf blocks.",
                        "Only applies when fellLeaves is true. Other enchantments and the actual tool are unchanged.")
                .define("silkTouchLeafDrops", false);
        
        PLAY_SOUNDS = BUILDER
                .comment("Play sound effects when felling trees")
                .define("playSounds", true);
        
        BUILDER.pop();
        
        // Must stay after every define call, because values defined after build are not part of
        // SPEC.
        SPEC = BUILDER.build();
    }
}
