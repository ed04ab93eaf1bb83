/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** A survival player, with the game's handling of their placing and breaking of blocks. */
public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public boolean isCreative() {
        return false;
    }

    /** The block is set, then EntityPlaceEvent is posted. */
    public void placeBlock(BlockPos pos, Block block) {
        level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos, block.defaultBlockState(), this));
    }

    /** BreakEvent is posted, then the block is removed, its loot dropped and the held tool worn by one. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = (ServerLevel) level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this));
        level.removeBlock(pos, false);
        Block.dropResources(state, level, pos, this, getMainHandItem());
        getMainHandItem().hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
        return true;
    }
}
