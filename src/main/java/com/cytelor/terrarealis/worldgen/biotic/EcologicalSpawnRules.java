/*
 * Decides whether a mob spawn may go ahead. Non-natural spawns and dimensions other than the
 * overworld always pass, and the wither goes to the underground engine. When watershed terrain
 * drives the noise generator, per-species landscape rules are applied first, using the atlas
 * column at the spawn's x and z. A spawn must then also pass the water and snow habitat rules, and
 * a species with no rule in either check is allowed.
 */
package com.cytelor.terrarealis.worldgen.biotic;

import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;
import com.cytelor.terrarealis.worldgen.underground.MotoreSottosuolo;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public final class EcologicalSpawnRules {
    /**
     * Only natural and chunk-generation spawns count; spawners, eggs, commands and other reasons
     * are never restricted here.
     */
    public static boolean isNaturalRecruitment(EntitySpawnReason reason) {
        return reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION;
    }

    public static boolean allows(EntityType<?> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos) {
        if (!isNaturalRecruitment(reason) || !level.getLevel().dimension().equals(Level.OVERWORLD)) {
            return true;
        }
        // The wither is decided before any landscape or habitat check, by the underground engine
        // alone.
        if (type == EntityTypes.WITHER) {
            return MotoreSottosuolo.consenteBossNaturale(level, pos);
        }
        if (level.getLevel().getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator g
                && WatershedTerrain.active(g)) {
            WatershedAtlas.Column c = WatershedAtlas.of(level.getLevel().getSeed()).sample(pos.getX(), pos.getZ());
            // Soil means the block under the spawn is in the dirt tag; only the livestock rule
            // reads it.
            boolean soil = level.getBlockState(pos.below()).is(BlockTags.DIRT);
            if (!allowsLandscape(type, c, level.isWaterAt(pos), soil, pos.getY()))
                return false;
        }
        return allowsHabitat(type, level.isWaterAt(pos),
                level.getBiome(pos).value().coldEnoughToSnow(pos, level.getSeaLevel()));
    }

    /**
     * Water-living categories need water at the spot. Camels need dry, non-snowy ground and goats
     * need dry ground. Every other type passes.
     */
    public static boolean allowsHabitat(EntityType<?> type, boolean water, boolean snowy) {
        var category = type.getCategory();
        if (category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS) {
            return water;
        }
        if (type == EntityTypes.CAMEL) {
            return !water && !snowy;
        }
        return type != EntityTypes.GOAT || !water;
    }

    public static boolean allowsLandscape(EntityType<?> type, WatershedAtlas.Column c, boolean water, boolean soil,
            int y) {
        // Open sea means a column that is wet, not a lake, has its water surface at sea level and
        // has ground below sea level.
        boolean marine = c.wet() && !c.lake() && c.water() == WatershedAtlas.SEA && c.ground() < WatershedAtlas.SEA;
        if (type == EntityTypes.COD || type == EntityTypes.SQUID) {
            return water && marine;
        }
        if (type == EntityTypes.DOLPHIN) {
            // Dolphins also need y above 39.
            return water && marine && y > 39;
        }
        if (type == EntityTypes.PUFFERFISH) {
            return water && marine && c.temperature() > 18.0;
        }
        if (type == EntityTypes.SALMON) {
            return water && c.temperature() < 20.0;
        }
        if (type == EntityTypes.POLAR_BEAR) {
            return !water && c.temperature() < 1.0;
        }
        if (type == EntityTypes.CAMEL || type == EntityTypes.ARMADILLO) {
            return !water && c.temperature() > 18.0 && c.humidity() < 0.5;
        }
        if (type == EntityTypes.GOAT) {
            return !water && !c.volcanic() && c.ground() > 350.0;
        }
        if (type == EntityTypes.COW || type == EntityTypes.SHEEP || type == EntityTypes.HORSE
                || type == EntityTypes.PIG || type == EntityTypes.CHICKEN) {
            // Cows, sheep, horses, pigs and chickens need dry ground over soil, no volcanism,
            // temperature above -3 and ground below 1100.
            return !water && soil && !c.volcanic() && c.temperature() > -3.0 && c.ground() < 1100.0;
        }
        if (type == EntityTypes.FROG) {
            return c.temperature() > 3.0 && c.humidity() > 0.5 && !marine;
        }
        if (type == EntityTypes.WOLF || type == EntityTypes.FOX) {
            return !water && !c.volcanic() && c.temperature() < 22.0 && c.humidity() > 0.27;
        }
        return true;
    }

    private EcologicalSpawnRules() {
    }
}
