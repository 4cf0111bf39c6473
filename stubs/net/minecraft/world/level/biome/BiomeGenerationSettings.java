// Stand-in for Minecraft 26.3 (not the real code): a biome's placed features, one list per decoration step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

    public BiomeGenerationSettings() {
        for (int i = 0; i < GenerationStep.Decoration.values().length; i++) features.add(new ArrayList<>());
    }

    /** Lists indexed by GenerationStep.Decoration ordinal. */
    public List<List<Holder<PlacedFeature>>> features() {
        return Collections.unmodifiableList(features);
    }

    /**
     * Minecraft's generation settings are fixed once built, while here features can be appended to
     * a step's list after construction.
     */
    public void addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
        addFeature(step.ordinal(), feature);
    }

    public void addFeature(int step, Holder<PlacedFeature> feature) {
        features.get(step).add(feature);
    }

    public boolean hasFeature(PlacedFeature feature) {
        for (List<Holder<PlacedFeature>> list : features) {
            for (Holder<PlacedFeature> holder : list) if (holder.value() == feature) return true;
        }
        return false;
    }
}
