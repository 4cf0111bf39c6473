// Stand-in for Minecraft 26.3 (not the real code): the per-type rule asked before a natural or chunk-generation spawn.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    /** Water mobs need water; other friendly mobs need light (> 8), monsters darkness (<= 7). */
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        MobCategory category = type.getCategory();
        if (category == MobCategory.WATER_CREATURE || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE || category == MobCategory.AXOLOTLS) {
            return level.isWaterAt(pos);
        }
        int light = level.getMaxLocalRawBrightness(pos);
        return category.isFriendly() ? light > 8 : light <= 7;
    }
}
