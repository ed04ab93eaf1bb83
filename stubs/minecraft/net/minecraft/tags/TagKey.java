/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
