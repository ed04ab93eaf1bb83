/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;

    private final String id;
    private final Set<TagKey<Block>> tags;
    private final boolean replaceable;
    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public Block(String id, boolean replaceable, Set<TagKey<Block>> tags) {
        this.id = id;
        this.replaceable = replaceable;
        this.tags = tags;
    }

    /** The game's drop of a broken block: its loot table, rolled with the tool, spawned at the spot. */
    public static void dropResources(BlockState state, ServerLevel level, BlockPos pos, Entity entity, ItemStack tool) {
        Optional<ResourceKey<LootTable>> key = state.getBlock().getLootTable();
        if (key.isEmpty()) {
            return;
        }
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_STATE, state)
                .create(LootContextParamSets.BLOCK);
        for (ItemStack drop : level.getServer().reloadableRegistries().getLootTable(key.get()).getRandomItems(params)) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Optional<ResourceKey<LootTable>> getLootTable() {
        return this == Blocks.AIR ? Optional.empty()
                : Optional.of(ResourceKey.create("minecraft:loot_table", "minecraft:blocks/" + id));
    }

    /** What this block's loot table gives when broken with the tool: here, the block itself. */
    public List<ItemStack> getDrops(ItemStack tool, RandomSource random) {
        return List.of(new ItemStack(this));
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }

    public boolean hasTag(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public String getId() {
        return id;
    }

    public String getDescriptionId() {
        return "block.minecraft." + id;
    }

    @Override
    public Item asItem() {
        // A plain Item that does not wear, made here on first call, not the game's registered
        // block item.
        if (item == null) {
            item = new Item(id, 0, null);
        }
        return item;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
