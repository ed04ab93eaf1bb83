/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registered value, known here by its key alone. */
public record Holder<T>(ResourceKey<T> key) {
    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }
}
