/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.resources;

/** Names one entry of one registry, such as a dimension, a loot table or an enchantment. */
public record ResourceKey<T>(String registry, String location) {
    public static <T> ResourceKey<T> create(String registry, String location) {
        return new ResourceKey<>(registry, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
