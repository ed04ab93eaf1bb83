/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** The loaded loot tables: one per block, under minecraft:blocks/<id>. */
    public static final class Holder {
        private static final String BLOCKS = "minecraft:blocks/";

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            Block block = key.location().startsWith(BLOCKS) ? Blocks.byId(key.location().substring(BLOCKS.length())) : null;
            return block == null ? LootTable.EMPTY : new LootTable(block);
        }
    }
}
