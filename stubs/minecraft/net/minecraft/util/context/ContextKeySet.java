/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.util.context;

import java.util.Set;

/** The parameters that one kind of loot context takes. */
public record ContextKeySet(Set<ContextKey<?>> allowed) {
}
