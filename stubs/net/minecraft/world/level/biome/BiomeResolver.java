// Stand-in for Minecraft 26.3 (not the real code): biome lookup at quart (4-block) coordinates.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

@FunctionalInterface
public interface BiomeResolver {
    Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}
