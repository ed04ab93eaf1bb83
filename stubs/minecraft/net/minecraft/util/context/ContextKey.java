/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.util.context;

/** Names one parameter of a loot context, typed by its value. */
public record ContextKey<T>(String name) {
}
