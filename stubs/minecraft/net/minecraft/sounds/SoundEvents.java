/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent WOOD_BREAK = new SoundEvent("minecraft:block.wood.break");
    public static final SoundEvent GRASS_BREAK = new SoundEvent("minecraft:block.grass.break");
    public static final SoundEvent GRASS_PLACE = new SoundEvent("minecraft:block.grass.place");

    private SoundEvents() {
    }
}
