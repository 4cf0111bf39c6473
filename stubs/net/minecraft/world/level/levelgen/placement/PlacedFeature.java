// Stand-in for Minecraft 26.3 (not the real code): a feature plus the modifiers that choose where it is placed.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class PlacedFeature {
    private final Feature feature;
    private final List<PlacementModifier> placement;

    public PlacedFeature(Feature feature, List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = List.copyOf(placement);
    }

    public Feature feature() {
        return feature;
    }

    public List<PlacementModifier> placement() {
        return placement;
    }

    /** Runs the modifiers from the origin and places the feature at each resulting position. */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, null), random, origin);
    }

    /** Like place, with biome modifiers checking that the biome lists this feature. */
    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, this), random, origin);
    }

    private boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
        }
        boolean placed = false;
        for (BlockPos pos : positions.toList()) {
            if (feature.place(context.getLevel(), context.generator(), random, pos)) placed = true;
        }
        return placed;
    }

    @Override
    public String toString() {
        return "Placed " + feature;
    }
}
