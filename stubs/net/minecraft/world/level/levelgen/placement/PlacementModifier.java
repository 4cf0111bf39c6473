// Stand-in for Minecraft 26.3 (not the real code): one step of a placed feature's position pipeline.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class PlacementModifier {
    /** Turns one candidate position into zero or more positions. */
    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    /** The same position repeated count times. */
    public static PlacementModifier count(int count) {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return IntStream.range(0, count).mapToObj(i -> pos);
            }
        };
    }

    /** Moves x and z to a random spot inside the same chunk column range (0..15 offsets). */
    public static PlacementModifier inSquare() {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return Stream.of(new BlockPos(pos.getX() + random.nextInt(16), pos.getY(), pos.getZ() + random.nextInt(16)));
            }
        };
    }

    /** Sets y to the heightmap's first free block at the column. */
    public static PlacementModifier heightmap(Heightmap.Types type) {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                int y = context.getHeight(type, pos.getX(), pos.getZ());
                return y > context.getMinY() ? Stream.of(new BlockPos(pos.getX(), y, pos.getZ())) : Stream.empty();
            }
        };
    }

    /** Keeps the position with probability 1/chance. */
    public static PlacementModifier rarity(int chance) {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return chance <= 1 || random.nextInt(chance) == 0 ? Stream.of(pos) : Stream.empty();
            }
        };
    }

    /** Sets y uniformly in [minY, maxY]. */
    public static PlacementModifier heightRange(int minY, int maxY) {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return Stream.of(new BlockPos(pos.getX(), random.nextIntBetweenInclusive(minY, Math.max(minY, maxY)), pos.getZ()));
            }
        };
    }

    /** Keeps the position only where the biome there lists the feature being placed. */
    public static PlacementModifier biome() {
        return new PlacementModifier() {
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                PlacedFeature feature = context.topFeature();
                if (feature == null) return Stream.of(pos);
                return context.getLevel().getBiome(pos).value().getGenerationSettings().hasFeature(feature)
                    ? Stream.of(pos) : Stream.empty();
            }
        };
    }
}
