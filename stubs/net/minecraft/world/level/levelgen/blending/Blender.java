// Stand-in for Minecraft 26.3 (not the real code): blending with old-world chunks (never used here: always empty).
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {
    }

    public static Blender empty() {
        return EMPTY;
    }
}
