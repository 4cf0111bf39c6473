// Stand-in for Fabric API (not the real code): features and spawns mods add to selected biomes.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Host API: when building a biome, append {@link #addedFeatures} to each decoration step and
 * {@link #addedSpawns} to each mob category, in registration order.
 */
public final class BiomeModifications {
    private record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                                   ResourceKey<PlacedFeature> feature) {
    }

    public record AddedSpawn(EntityType<?> type, int weight, int minCount, int maxCount) {
    }

    private record SpawnAddition(Predicate<BiomeSelectionContext> selector, MobCategory category, AddedSpawn spawn) {
    }

    private static final List<FeatureAddition> FEATURES = new ArrayList<>();
    private static final List<SpawnAddition> SPAWNS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static synchronized void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                                               ResourceKey<PlacedFeature> feature) {
        FEATURES.add(new FeatureAddition(selector, step, feature));
    }

    public static synchronized void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
                                             int weight, int minGroupSize, int maxGroupSize) {
        if (weight <= 0 || minGroupSize <= 0 || maxGroupSize < minGroupSize) {
            throw new IllegalArgumentException("bad spawn entry: weight " + weight + ", group " + minGroupSize + ".." + maxGroupSize);
        }
        SPAWNS.add(new SpawnAddition(selector, category, new AddedSpawn(type, weight, minGroupSize, maxGroupSize)));
    }

    /** The placed features added to this biome's decoration step. */
    public static synchronized List<ResourceKey<PlacedFeature>> addedFeatures(BiomeSelectionContext biome, GenerationStep.Decoration step) {
        List<ResourceKey<PlacedFeature>> result = new ArrayList<>();
        for (FeatureAddition a : FEATURES) {
            if (a.step() == step && a.selector().test(biome)) {
                result.add(a.feature());
            }
        }
        return result;
    }

    /** The spawn entries added to this biome for the category. */
    public static synchronized List<AddedSpawn> addedSpawns(BiomeSelectionContext biome, MobCategory category) {
        List<AddedSpawn> result = new ArrayList<>();
        for (SpawnAddition a : SPAWNS) {
            if (a.category() == category && a.selector().test(biome)) {
                result.add(a.spawn());
            }
        }
        return result;
    }
}
