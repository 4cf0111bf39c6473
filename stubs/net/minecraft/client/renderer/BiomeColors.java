// Stand-in for Minecraft 26.3 (not the real code): biome tints, from the biome temperature.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public final class BiomeColors {
    private BiomeColors() {}

    /** 0xRRGGBB: colder biomes give darker, bluer water, warm ones a lighter cyan. */
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        float temperature = level instanceof LevelReader reader ? reader.getBiome(pos).value().getBaseTemperature() : 0.8f;
        if (temperature < 0.15f) return 0x3D57D6;
        if (temperature > 0.95f) return 0x43D5EE;
        return 0x3F76E4;
    }
}
