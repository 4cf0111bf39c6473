// Stand-in for Minecraft 26.3 (not the real code): a biome's climate, environment attributes, spawn lists and decoration features.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Biome {
    public enum Precipitation { NONE, RAIN, SNOW }

    private final boolean hasPrecipitation;
    private final float temperature;
    private final EnvironmentAttributeMap attributes;
    private final MobSpawnSettings mobSettings;
    private final BiomeGenerationSettings generationSettings;

    public Biome(boolean hasPrecipitation, float temperature, EnvironmentAttributeMap attributes,
                 MobSpawnSettings mobSettings, BiomeGenerationSettings generationSettings) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.attributes = attributes;
        this.mobSettings = mobSettings;
        this.generationSettings = generationSettings;
    }

    public boolean shouldFreeze(LevelReader level, BlockPos pos, boolean requireAir) {
        // Unlike Minecraft, which freezes water only where block light is below 10, this stub
        // never checks light.
        if (warmEnoughToRain(pos, level.getSeaLevel())) return false;
        if (level.isOutsideBuildHeight(pos)) return false;
        FluidState fluid = level.getFluidState(pos);
        if (fluid.getType() != Fluids.WATER || !level.getBlockState(pos).is(Blocks.WATER)) return false;
        if (!requireAir) return true;
        // Only water with a non-water side freezes when open water is required.
        return !level.getFluidState(pos.west()).is(fluid.getType()) || !level.getFluidState(pos.east()).is(fluid.getType())
            || !level.getFluidState(pos.north()).is(fluid.getType()) || !level.getFluidState(pos.south()).is(fluid.getType());
    }

    public boolean shouldSnow(LevelReader level, BlockPos pos) {
        // This stub never checks block light, while Minecraft lets snow settle only where it is
        // below 10.
        if (warmEnoughToRain(pos, level.getSeaLevel())) return false;
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState here = level.getBlockState(pos);
        if (!here.isAir()) return false;
        BlockState below = level.getBlockState(pos.below());
        return below.isSolid() && !below.is(Blocks.ICE);
    }

    public float getBaseTemperature() {
        return temperature;
    }

    /** Temperature at a position: it falls with height above sea level + 17. */
    public float getTemperature(BlockPos pos, int seaLevel) {
        // The drop depends on y alone: with sea level 63 and y 120, above is 40 and 0.05 comes
        // off. Minecraft also adds a per-column noise term to that height.
        int above = pos.getY() - (seaLevel + 17);
        return above > 0 ? temperature - above * 0.05F / 40.0F : temperature;
    }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return !warmEnoughToRain(pos, seaLevel);
    }

    public boolean warmEnoughToRain(BlockPos pos, int seaLevel) {
        return getTemperature(pos, seaLevel) >= 0.15F;
    }

    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation) return Precipitation.NONE;
        return coldEnoughToSnow(pos, seaLevel) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    /** Environment attributes set here, over the dimension type's. */
    public EnvironmentAttributeMap attributes() {
        return attributes;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
