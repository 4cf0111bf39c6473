// Stand-in for Minecraft 26.3 (not the real code): natural mob spawning from the biomes' spawn lists near players.
package net.minecraft.server.level;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Each tick, per category below its cap (max per chunk x simulated chunks / 289, rounded up), one attempt per
 * simulated chunk: a random column, a random y up to the surface (friendly land mobs: the surface of each
 * column, where they stand), the biome's weighted pick, a group of min..max around the spot. Monsters need darkness (raw brightness <= 7) and not Peaceful;
 * friendly categories try only every 400 ticks and need light. Land mobs need a sturdy floor and two
 * free blocks; water mobs need water. Players must be 24..128 blocks away.
 */
public final class NaturalSpawning {
    public static boolean enabled = true;

    private NaturalSpawning() {
    }

    public static void tick(ServerLevel level) {
        if (!enabled || level.players().isEmpty()) return;
        List<LevelChunk> chunks = level.getChunkSource().simulatedChunks();
        if (chunks.isEmpty()) return;
        Map<MobCategory, Integer> counts = new EnumMap<>(MobCategory.class);
        for (Entity e : level.getAllEntities()) {
            counts.merge(e.getType().getCategory(), 1, Integer::sum);
        }
        RandomSource random = level.getRandom();
        for (MobCategory category : MobCategory.values()) {
            if (category == MobCategory.MISC) continue;
            if (!category.isFriendly() && level.getDifficulty() == Difficulty.PEACEFUL) continue;
            if (category.isPersistent() && level.getGameTime() % 400L != 0L) continue;
            int cap = (category.getMaxInstancesPerChunk() * chunks.size() + 288) / 289;
            if (counts.getOrDefault(category, 0) >= cap) continue;
            for (LevelChunk chunk : chunks) {
                int spawned = attempt(level, chunk, category, random, cap - counts.getOrDefault(category, 0));
                if (spawned > 0) {
                    counts.merge(category, spawned, Integer::sum);
                    if (counts.get(category) >= cap) break;
                }
            }
        }
    }

    private static int attempt(ServerLevel level, LevelChunk chunk, MobCategory category, RandomSource random, int room) {
        int x = chunk.getPos().getMinBlockX() + random.nextInt(16);
        int z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
        if (top <= level.getMinY()) return 0;
        int y = level.getMinY() + random.nextInt(top - level.getMinY() + 1);
        BlockPos center = new BlockPos(x, y, z);
        MobSpawnSettings.SpawnerData data = level.getBiome(center).value().getMobSettings().pick(category, random);
        if (data == null) return 0;
        int group = Math.min(room, data.minCount() + random.nextInt(Math.max(1, data.maxCount() - data.minCount() + 1)));
        int spawned = 0;
        for (int i = 0; i < group * 4 && spawned < group; i++) {
            BlockPos pos = center.offset(random.nextInt(6) - random.nextInt(6), 0, random.nextInt(6) - random.nextInt(6));
            if (category.isFriendly() && !water(category)) pos = new BlockPos(pos.getX(), level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()), pos.getZ());
            if (!level.hasChunkAt(pos) || !spotFits(level, pos, category)) continue;
            if (!SpawnPlacements.checkSpawnRules(data.type(), level, EntitySpawnReason.NATURAL, pos, random)) continue;
            double nearest = nearestPlayerSqr(level, pos);
            if (nearest < 24.0D * 24.0D || nearest > 128.0D * 128.0D) continue;
            Entity entity = data.type().create(level, EntitySpawnReason.NATURAL);
            if (entity == null) return spawned;
            entity.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
            if (!level.noCollision(entity)) continue;
            if (level.addFreshEntity(entity)) spawned++;
        }
        return spawned;
    }

    private static boolean spotFits(ServerLevel level, BlockPos pos, MobCategory category) {
        BlockState at = level.getBlockState(pos);
        if (water(category)) {
            return level.isWaterAt(pos) && level.isWaterAt(pos.above());
        }
        BlockState below = level.getBlockState(pos.below());
        if (!at.isAir() || !level.getBlockState(pos.above()).isAir() || !below.isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)) {
            return false;
        }
        return true;
    }

    private static boolean water(MobCategory category) {
        return category == MobCategory.WATER_CREATURE || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE || category == MobCategory.AXOLOTLS;
    }

    private static double nearestPlayerSqr(ServerLevel level, BlockPos pos) {
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : level.players()) {
            best = Math.min(best, p.distanceToSqr(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
        }
        return best;
    }
}
