/*
 * Decides whether a tree may stand at a position by chaining atlas checks in turn: climate,
 * treeline, slope, surrounding land cover, then nearby springs, caves and towns. When the
 * generator is not a noise generator with watershed terrain active, every site is accepted.
 * Monumental trees use stricter thresholds and wider exclusion radii.
 */
package com.cytelor.terrarealis.worldgen.biotic;

import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner;
import com.cytelor.terrarealis.worldgen.landscape.SettlementSeparation;
import com.cytelor.terrarealis.worldgen.landscape.SubterraneanPlan;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

/** One ecological-condition source for natural tree recruitment. */
public final class LandscapeEcology {
    public static boolean forest(WatershedAtlas.Column c, double slope) {
        // Adiabatic treeline: the column temperature is brought back to sea level with the
        // lapse rate, and warmer sites get a higher treeline, clamped between 800 and 1450.
        double coastalTemperature = c.temperature() + 0.0065
                * Math.max(0.0, c.ground() - WatershedAtlas.SEA);
        // For example, a sea-level temperature of 15 gives 650 + 600 = 1250, while 3 gives 770,
        // which is raised to the 800 floor.
        double treeline = Math.max(800.0, Math.min(1_450.0, 650.0 + coastalTemperature * 40.0));
        return !c.wet() && !c.volcanic() && c.ground() < treeline && c.temperature() > -5.0 && c.humidity() > 0.27 && slope < 1.0;
    }

    public static boolean treeSite(WorldGenLevel level, ChunkGenerator generator, BlockPos at,
            boolean monumental) {
        if (!(generator instanceof NoiseBasedChunkGenerator g) || !WatershedTerrain.active(g))
            return true;
        WatershedAtlas atlas = WatershedAtlas.of(level.getSeed());
        WatershedAtlas.Column column = atlas.sample(at.getX(), at.getZ());
        // Slope is the larger ground difference across 8 blocks in x or z, taken per block. For
        // example, 120 and 112 at x plus and minus 4 give 1.0, which already fails forest.
        double slope = Math.max(
                Math.abs(atlas.sample(at.getX() + 4, at.getZ()).ground() - atlas.sample(at.getX() - 4, at.getZ()).ground()),
                Math.abs(atlas.sample(at.getX(), at.getZ() + 4).ground() - atlas.sample(at.getX(), at.getZ() - 4).ground())) / 8.0;
        if (!forest(column, slope))
            return false;
        // Monumental trees also need temperature of at least 8, humidity of at least 0.6, ground
        // no higher than 650 and slope at most 0.3.
        if (monumental && (column.temperature() < 8.0 || column.humidity() < 0.6 || column.ground() > 650.0 || slope > 0.3))
            return false;
        LandCover.Community community = LandCover.at(level.getSeed(), at.getX(), at.getZ(), column);
        if (!LandCover.wooded(community))
            return false;
        int radius = monumental ? 12 : 5;
        // All nine points of a 3x3 grid spaced by radius, centre included, must be wooded. The
        // neighbours reuse the centre column, so only the openness and gap noises vary across the
        // grid.
        for (int dz = -radius; dz <= radius; dz += radius)
            for (int dx = -radius; dx <= radius; dx += radius)
                if (!LandCover.wooded(LandCover.at(level.getSeed(), at.getX() + dx, at.getZ() + dz, column)))
                    return false;
        // A woodland site survives only when its position hash mod 100 is below 24.
        if (community == LandCover.Community.WOODLAND
                && Math.floorMod(WatershedAtlas.hash(level.getSeed() + 620, at.getX(), at.getZ()), 100) >= 24)
            return false;
        WatershedAtlas.Basin basin = atlas.basin(Math.floorDiv(at.getX(), WatershedAtlas.REGION), Math.floorDiv(at.getZ(), WatershedAtlas.REGION));
        for (WatershedAtlas.Basin.Spring spring : basin.springs())
            if (Math.hypot(spring.x() - at.getX(), spring.z() - at.getZ()) < 6.0)
                return false;
        SubterraneanPlan.Plan cave = SubterraneanPlan.at(level.getSeed(), Math.floorDiv(at.getX(), SubterraneanPlan.CELL), Math.floorDiv(at.getZ(), SubterraneanPlan.CELL));
        // Only the first cave in the cell's plan is measured.
        if (!cave.empty() && cave.caves().getFirst().distance(at.getX(), at.getZ()) < (monumental ? 20 : 12))
            return false;
        if (level.getLevel().structureManager().shouldGenerateStructures())
            for (SettlementPlanner.Town town : SettlementSeparation.nearby(level.getSeed(), new SettlementSeparation.Bounds(at.getX(), at.getZ(), at.getX(), at.getZ()), monumental ? 20 : 12))
                if (SettlementPlanner.occupied(town, at.getX(), at.getZ(), monumental ? 20 : 12))
                    return false;
        return true;
    }

    private LandscapeEcology() {
    }
}
