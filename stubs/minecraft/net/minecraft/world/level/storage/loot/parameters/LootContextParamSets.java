/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    /** A broken block's loot: where, with what tool, by whom, and which state. */
    public static final ContextKeySet BLOCK = new ContextKeySet(Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL,
            LootContextParams.THIS_ENTITY, LootContextParams.BLOCK_STATE));

    private LootContextParamSets() {
    }
}
