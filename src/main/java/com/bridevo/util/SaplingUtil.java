/*
 * Finds, plants and drops the sapling that replants a felled tree. TreeFellingEventHandler asks
 * for the sapling and the positions while felling, then plants through the rest on each pending
 * attempt, and drops the sapling as an item when the last attempt fails.
 */
package com.bridevo.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.logging.log4j.Logger;

public final class SaplingUtil {
    private SaplingUtil() {
    }

    /**
     * Reads the wood from the log's name as TreeDetector does, so stripped logs and wood map too.
     * Bamboo and unknown woods have no sapling and give null.
     */
    public static Block getSaplingForLog(Block log) {
        return switch (TreeDetector.getWoodType(log.toString())) {
            case "oak" -> Blocks.OAK_SAPLING;
            case "spruce" -> Blocks.SPRUCE_SAPLING;
            case "birch" -> Blocks.BIRCH_SAPLING;
            case "jungle" -> Blocks.JUNGLE_SAPLING;
            case "acacia" -> Blocks.ACACIA_SAPLING;
            case "dark_oak" -> Blocks.DARK_OAK_SAPLING;
            case "pale_oak" -> Blocks.PALE_OAK_SAPLING;
            case "cherry" -> Blocks.CHERRY_SAPLING;
            case "mangrove" -> Blocks.MANGROVE_PROPAGULE;
            case "crimson" -> Blocks.CRIMSON_FUNGUS;
            case "warped" -> Blocks.WARPED_FUNGUS;
            default -> null;
        };
    }

    /**
     * A complete 2x2 trunk gives its four positions, any other tree its base alone. With no level
     * here, each position's ground counts as suitable when the tree's base stood on natural ground;
     * the real ground is checked per position when planting.
     */
    public static List<BlockPos> getReplantPositions(TreeDetector.TreeData treeData, Block saplingBlock) {
        return ReplantLayout.findPositions(treeData.logs, treeData.basePos, pos -> treeData.validBase);
    }

    /** True when the spot is air or a replaceable plant and the sapling can stand on the block below. */
    public static boolean canPlantSaplingWithLogging(ServerLevel level, BlockPos pos, Block saplingBlock, Logger logger) {
        BlockState current = level.getBlockState(pos);
        if (isFree(current) && saplingBlock.defaultBlockState().canSurvive(level, pos)) {
            return true;
        }
        logger.info("Cannot plant {} at {}: {}", saplingBlock, pos, getPlantFailureReason(level, pos, saplingBlock));
        return false;
    }

    /** Places the sapling's default state; true when it stands there afterwards. */
    public static boolean plantSapling(ServerLevel level, BlockPos pos, Block saplingBlock) {
        level.setBlock(pos, saplingBlock.defaultBlockState(), Block.UPDATE_ALL);
        return level.getBlockState(pos).is(saplingBlock);
    }

    public static String getPlantFailureReason(ServerLevel level, BlockPos pos, Block saplingBlock) {
        BlockState current = level.getBlockState(pos);
        if (!isFree(current)) {
            return "the spot holds " + current.getBlock();
        }
        if (!saplingBlock.defaultBlockState().canSurvive(level, pos)) {
            return saplingBlock + " cannot stand on " + level.getBlockState(pos.below()).getBlock();
        }
        return "the sapling did not stay in place";
    }

    public static void dropSaplingAsItem(ServerLevel level, BlockPos pos, Block saplingBlock) {
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                new ItemStack(saplingBlock));
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    private static boolean isFree(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }
}
