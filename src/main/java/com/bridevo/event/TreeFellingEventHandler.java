/*
 * Fells a whole tree when a player breaks one of its logs on the server, then replants saplings
 * later. Placement events mark logs placed by players, and breaking such a log clears the mark and
 * skips felling. Otherwise the handler detects the connected tree and removes the other logs, plus
 * leaves if configured, spawning their loot itself. It then damages the tool for the extra logs
 * and queues replant tasks. Tasks sit in a concurrent map keyed by level and position. Living-tick
 * events drain the queue once per server tick per level. Each task gets up to three attempts, and
 * after the last failure the sapling drops as an item.
 */
package com.bridevo.event;

import com.bridevo.BrideVoMod;
import com.bridevo.config.BrideVoConfig;
import com.bridevo.util.LeafLootUtil;
import com.bridevo.util.PlayerPlacedLogTracker;
import com.bridevo.util.SaplingUtil;
import com.bridevo.util.TreeDetector;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public class TreeFellingEventHandler {
    
    /**
     * The first attempt is due 3 server ticks after felling, and each retry is due 1 tick after
     * the previous attempt. So with felling at tick T, attempts run at T+3, T+4 and T+5 at the
     * earliest.
     */
    private static final int INITIAL_PLANT_DELAY_TICKS = 3;
    private static final int RETRY_DELAY_TICKS = 1;
    private static final int MAX_PLANT_ATTEMPTS = 3;
    
    /**
     * Immutable. A retry is a new task with one fewer attempt remaining and a new target tick, not
     * an update to this one.
     */
    private static class PendingPlantTask {
        final ServerLevel level;
        final BlockPos plantPos;
        final Block saplingBlock;
        final int attemptsRemaining;
        final long targetTick;
        
        PendingPlantTask(ServerLevel level, BlockPos plantPos, Block saplingBlock, int attemptsRemaining, long targetTick) {
            this.level = level;
            this.plantPos = plantPos;
            this.saplingBlock = saplingBlock;
            this.attemptsRemaining = attemptsRemaining;
            this.targetTick = targetTick;
        }
    }
    
    /**
     * Keyed by level identity plus block coordinates, so scheduling the same position again
     * replaces the waiting task and restarts its timer.
     */
    private final Map<String, PendingPlantTask> pendingTasks = new ConcurrentHashMap<>();
    
    /**
     * Holds the last server tick at which each level's queue ran. An entry is removed once the
     * level has no tasks left.
     */
    private final Map<ServerLevel, Long> lastProcessedTick = new ConcurrentHashMap<>();
    
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Level level = (Level) event.getLevel();
        
        if (level.isClientSide()) {
            return;
        }
        
        // Only placements by players are marked, so logs placed by any other entity can still be
        // felled.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        
        if (!TreeDetector.isLog(event.getPlacedBlock())) {
            return;
        }

        // This mark is checked and cleared when the log is later broken.
        PlayerPlacedLogTracker.markPlayerPlaced(level, event.getPos());
        BrideVoMod.LOGGER.debug("Tracked player-placed log at {}", event.getPos());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Player player = event.getPlayer();

        // só lida com server-side
        if (level.isClientSide()) {
            return;
        }

        BrideVoMod.LOGGER.debug(
            "Block break event: {} at {} by {}",
            state.getBlock(), pos, player != null ? player.getName().getString() : "null"
        );

        // Logged before this check, so a break with no player still appears in the debug output.
        if (player == null) {
            return;
        }

        // se não for um log, sai
        if (!TreeDetector.isLog(state)) {
            return;
        }

        // se for um log colocado por jogador, não derruba a árvore inteira
        if (PlayerPlacedLogTracker.isPlayerPlaced(level, pos)) {
            // The mark is cleared so the position does not stay marked after the block is gone.
            // The event is not cancelled, so this one log still breaks normally.
            PlayerPlacedLogTracker.unmark(level, pos);
            BrideVoMod.LOGGER.debug("Skipping tree felling for player-placed log at {}", pos);
            return;
        }

        // Checked after the player-placed check, so marks are still cleared while felling is off.
        if (!BrideVoConfig.ENABLE_TREE_FELLING.get()) {
            return;
        }

        if (BrideVoConfig.REQUIRE_TOOL.get()) {
            ItemStack heldItem = player.getMainHandItem();
            // An empty hand or an item that is not the correct tool for this log state stops
            // felling. The single log still breaks as usual.
            if (heldItem.isEmpty() || !heldItem.isCorrectToolForDrops(state)) {
                return;
            }
        }

        TreeDetector.TreeData treeData = TreeDetector.detectTree(level, pos);

        BrideVoMod.LOGGER.info(
            "Tree detection: found {} logs, {} leaves, base at {}",
            treeData.logs.size(), treeData.leaves.size(), treeData.basePos
        );
        BrideVoMod.LOGGER.info("Is natural tree: {}", TreeDetector.isNaturalTree(treeData));

        // Felling needs at least two connected logs and a natural-tree result. A lone log, or a
        // log group judged not natural, is left to the normal single-block break.
        if (treeData.logs.size() > 1 && TreeDetector.isNaturalTree(treeData)) {
            // aqui a gente continua usando o tipo de bloco do log atual (event)
            fellEntireTree(level, treeData, player, pos, state.getBlock());
        } else if (treeData.logs.size() > 1) {
            BrideVoMod.LOGGER.info(
                "Found {} connected logs but not treating as natural tree - allowing normal single-block break",
                treeData.logs.size()
            );
        }
    }
    
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        // The pattern match skips client levels. This event fires for every living entity, so the
        // queue is driven by entity ticks in the level.
        if (event.getEntity().level() instanceof ServerLevel serverLevel) {
            processPendingTasks(serverLevel);
        }
    }
    
    private void processPendingTasks(ServerLevel level) {
        // The server's tick count is shared by all levels, so target ticks from different levels
        // use the same clock.
        long currentTick = level.getServer().getTickCount();
        
        Long lastTick = lastProcessedTick.get(level);
        // Without this guard, a level with many living entities would run the task loop once per
        // entity in the same tick.
        if (lastTick != null && lastTick == currentTick) {
            return;
        }
        
        lastProcessedTick.put(level, currentTick);
        
        boolean hasTasksForLevel = pendingTasks.values().stream()
            .anyMatch(task -> task.level == level);
            
        // The level's record is removed so the map does not keep levels that have no work.
        if (!hasTasksForLevel) {
            lastProcessedTick.remove(level);
            return;
        }
        
        // ConcurrentHashMap iteration tolerates the puts made by retries during the loop. A retry
        // is due at currentTick + 1, so it cannot run again in this same pass.
        for (Map.Entry<String, PendingPlantTask> entry : pendingTasks.entrySet()) {
            PendingPlantTask task = entry.getValue();
            
            if (task.level != level) {
                continue;
            }
            
            if (currentTick >= task.targetTick) {
                // The two-argument remove succeeds only if the key still maps to this exact task.
                // A task that was replaced or already taken is never executed.
                if (pendingTasks.remove(entry.getKey(), task)) {
                    executePlantAttempt(task);
                }
            }
        }
        
        // Checked again because the loop may have removed the level's last task. Any retries it
        // scheduled keep the record.
        boolean stillHasTasks = pendingTasks.values().stream()
            .anyMatch(task -> task.level == level);
        if (!stillHasTasks) {
            lastProcessedTick.remove(level);
        }
    }
    
    private void fellEntireTree(Level level, TreeDetector.TreeData treeData, Player player, BlockPos originalPos, Block logType) {
        ItemStack tool = player.getMainHandItem();
        // Captured before any block is removed, together with whether the held item can take
        // damage at all.
        boolean canDamageTool = !tool.isEmpty() && tool.isDamageableItem();

        int logsBroken = 0;
        ServerLevel serverLevel = (ServerLevel) level;
        Block saplingBlock = SaplingUtil.getSaplingForLog(logType);
        // The sapling and replant positions are worked out from the tree data before any block is
        // removed.
        List<BlockPos> replantPositions = SaplingUtil.getReplantPositions(treeData, saplingBlock);

        BrideVoMod.LOGGER.info("Felling tree with {} logs and {} leaves",
                treeData.logs.size(), treeData.leaves.size());

        // Quebra todos os logs da árvore, exceto o que o jogador quebrou
        for (BlockPos logPos : treeData.logs) {
            // The log the player broke is skipped here. The ongoing break event removes it and
            // drops its loot the normal way.
            if (logPos.equals(originalPos)) continue;

            BlockState state = level.getBlockState(logPos);
            // The current state is read again, so a position that is no longer a log is neither
            // broken nor counted.
            if (TreeDetector.isLog(state)) {
                dropBlockLoot(serverLevel, logPos, state, player, tool);
                // Removing a block this way spawns no drops, so the loot comes only from
                // dropBlockLoot above.
                level.removeBlock(logPos, false);
                logsBroken++;

                if (BrideVoConfig.PLAY_SOUNDS.get()) {
                    level.playSound(null, logPos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
        }

        // Quebra folhas, se configurado
        if (BrideVoConfig.FELL_LEAVES.get()) {
            // The leaf loot tool is worked out once per felling and reused for every leaf.
            ItemStack leafLootTool = LeafLootUtil.getToolForDrops(
                    tool,
                    BrideVoConfig.SILK_TOUCH_LEAF_DROPS.get()
            );

            for (BlockPos leafPos : treeData.leaves) {
                BlockState state = level.getBlockState(leafPos);
                if (TreeDetector.isLeaf(state)) {
                    dropBlockLoot(serverLevel, leafPos, state, player, leafLootTool);
                    level.removeBlock(leafPos, false);

                    // som baixo, só em parte das folhas
                    if (BrideVoConfig.PLAY_SOUNDS.get() && level.getRandom().nextFloat() < 0.1F) {
                        level.playSound(null, leafPos, SoundEvents.GRASS_BREAK, SoundSource.BLOCKS, 0.5F, 1.2F);
                    }
                }
            }
        }
        
        if (BrideVoConfig.ENABLE_SAPLING_REPLANTING.get() && TreeDetector.isNaturalTree(treeData)) {
            if (saplingBlock != null) {
                for (BlockPos plantPos : replantPositions) {
                    // Each position gets all 3 attempts, with the first due after 3 ticks.
                    // Duplicate positions collapse into one task because of the map key.
                    scheduleSaplingPlantWithRetry(serverLevel, plantPos, saplingBlock, MAX_PLANT_ATTEMPTS, INITIAL_PLANT_DELAY_TICKS);
                }
            } else {
                BrideVoMod.LOGGER.warn("No sapling found for log type: {}", logType);
            }
        }

        // Only the extra logs count toward damage. For example, in a 6-log tree the player breaks
        // 1 and this loop removes 5, so the tool takes 5 damage here.
        if (BrideVoConfig.DAMAGE_TOOLS.get() && canDamageTool && logsBroken > 0) {
            // o bloco original já desgasta a ferramenta via vanilla;
            // aqui só conta os logs extras que derrubamos
            tool.hurtAndBreak(logsBroken, player, EquipmentSlot.MAINHAND);
            BrideVoMod.LOGGER.debug(
                "Applied {} durability damage to tool for {} additional logs (original block handled by vanilla)",
                logsBroken, logsBroken
            );
        }
    }
    
    private void scheduleSaplingPlantWithRetry(ServerLevel level, BlockPos plantPos, Block saplingBlock, int attemptsRemaining, int tickDelay) {
        long currentTick = level.getServer().getTickCount();
        long targetTick = currentTick + tickDelay;
        
        // Using the identity hash of the level keeps tasks at equal coordinates in different
        // levels apart.
        String taskKey = System.identityHashCode(level) + ":" + plantPos.getX() + "," + plantPos.getY() + "," + plantPos.getZ();
        
        PendingPlantTask task = new PendingPlantTask(level, plantPos, saplingBlock, attemptsRemaining, targetTick);
        pendingTasks.put(taskKey, task); // Sobrescreve tarefa existente (reinicia o timer)
        
        BrideVoMod.LOGGER.debug("Scheduled planting task at {} with {} ticks delay (target tick: {}), {} attempts remaining", 
                                     plantPos, tickDelay, targetTick, attemptsRemaining);
    }
    
    private void executePlantAttempt(PendingPlantTask task) {
        // Turns remaining attempts into an attempt number: 3 remaining is attempt 1, 2 is attempt
        // 2, and 1 is attempt 3.
        int attemptNumber = MAX_PLANT_ATTEMPTS - task.attemptsRemaining + 1;
        
        BrideVoMod.LOGGER.info("Attempt {}/{} to plant {} at {}", 
                                    attemptNumber, MAX_PLANT_ATTEMPTS, task.saplingBlock.getDescriptionId(), task.plantPos);
        
        // Two paths lead to a retry: the position is not ready, or planting returns false. Both
        // retry after 1 tick while more than one attempt remains, and drop the sapling as an item
        // on the last attempt.
        if (SaplingUtil.canPlantSaplingWithLogging(task.level, task.plantPos, task.saplingBlock, BrideVoMod.LOGGER)) {
            boolean success = SaplingUtil.plantSapling(task.level, task.plantPos, task.saplingBlock);
            if (success) {
                if (BrideVoConfig.PLAY_SOUNDS.get()) {
                    task.level.playSound(null, task.plantPos, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                
                BrideVoMod.LOGGER.info("Successfully replanted {} at {} on attempt {}/{}", 
                                            task.saplingBlock.getDescriptionId(), task.plantPos, attemptNumber, MAX_PLANT_ATTEMPTS);
            } else {
                String failureReason = SaplingUtil.getPlantFailureReason(task.level, task.plantPos, task.saplingBlock);
                BrideVoMod.LOGGER.warn("Planting failed at {} on attempt {}/{}: {}", 
                                           task.plantPos, attemptNumber, MAX_PLANT_ATTEMPTS, failureReason);
                // More than one remaining means this was not the last attempt. The retry carries
                // one fewer attempt.
                if (task.attemptsRemaining > 1) {
                    BrideVoMod.LOGGER.info("Scheduling retry {} after {} ticks", attemptNumber + 1, RETRY_DELAY_TICKS);
                    scheduleSaplingPlantWithRetry(task.level, task.plantPos, task.saplingBlock, task.attemptsRemaining - 1, RETRY_DELAY_TICKS);
                } else {
                    BrideVoMod.LOGGER.warn("All {} attempts failed to plant sapling at {} - dropping as item", MAX_PLANT_ATTEMPTS, task.plantPos);
                    SaplingUtil.dropSaplingAsItem(task.level, task.plantPos, task.saplingBlock);
                }
            }
        } else {
            BrideVoMod.LOGGER.warn("Position {} not ready for planting on attempt {}/{}", 
                                       task.plantPos, attemptNumber, MAX_PLANT_ATTEMPTS);
            
            if (task.attemptsRemaining > 1) {
                BrideVoMod.LOGGER.info("Scheduling retry {} after {} ticks", attemptNumber + 1, RETRY_DELAY_TICKS);
                scheduleSaplingPlantWithRetry(task.level, task.plantPos, task.saplingBlock, task.attemptsRemaining - 1, RETRY_DELAY_TICKS);
            } else {
                BrideVoMod.LOGGER.warn("All {} attempts failed - position {} never became ready - dropping sapling as item", 
                                            MAX_PLANT_ATTEMPTS, task.plantPos);
                SaplingUtil.dropSaplingAsItem(task.level, task.plantPos, task.saplingBlock);
            }
        }
    }
    
    /**
     * Resolves the block's loot table from the server's reloadable registries and rolls it with
     * the given tool. Each non-empty stack is spawned as an item entity at the block's center.
     */
    private void dropBlockLoot(ServerLevel level, BlockPos pos, BlockState state, Player player, ItemStack lootTool) {
        // Quebra no criativo não dropa nada
        if (player.isCreative()) {
            return;
        }
        // Pega onde essa loot table está registrada
        Optional<ResourceKey<LootTable>> lootTableKey = state.getBlock().getLootTable();
        // A block with no loot table key gives no drops.
        if (lootTableKey.isEmpty()) {
            // Bloco sem loot table → nada a fazer
            return;
        }

        // Agora resolve a loot table de fato
        LootTable lootTable = level.getServer()
                .reloadableRegistries()
                .getLootTable(lootTableKey.get());

        // The loot tool is the tool parameter, so leaves roll with the item from LeafLootUtil
        // while logs roll with the held item. The block state and the player are passed as
        // optional parameters.
        LootParams.Builder lootParamsBuilder = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, lootTool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, player)
                .withOptionalParameter(LootContextParams.BLOCK_STATE, state);

        // Pra loot table de bloco:
        LootParams lootParams = lootParamsBuilder.create(LootContextParamSets.BLOCK);

        List<ItemStack> drops = lootTable.getRandomItems(lootParams);

        for (ItemStack drop : drops) {
            if (!drop.isEmpty()) {
                ItemEntity itemEntity = new ItemEntity(
                        level,
                        pos.getX() + 0.5,
                        pos.getY() + 0.5,
                        pos.getZ() + 0.5,
                        drop
                );
                // The default pickup delay stops the spawned drops from being collected at once.
                itemEntity.setDefaultPickUpDelay();
                level.addFreshEntity(itemEntity);
            }
        }
    }

}
