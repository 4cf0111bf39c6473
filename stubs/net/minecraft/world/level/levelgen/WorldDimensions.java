// Stand-in for Minecraft 26.3 (not the real code): the dimensions of a world and whether the setup counts as stable.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Lifecycle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public final class WorldDimensions {
    private final Map<ResourceKey<LevelStem>, LevelStem> dimensions;

    public WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
        this.dimensions = Collections.unmodifiableMap(new LinkedHashMap<>(dimensions));
    }

    public Map<ResourceKey<LevelStem>, LevelStem> dimensions() {
        return dimensions;
    }

    /**
     * A vanilla dimension (overworld, nether, end) on its vanilla dimension type and noise
     * settings is stable; anything else is experimental.
     */
    private static Lifecycle checkStability(ResourceKey<LevelStem> key, LevelStem stem) {
        String name = key.identifier().toString();
        String settings = stem.generator() instanceof NoiseBasedChunkGenerator noise
            ? noise.generatorSettings().unwrapKey().map(k -> k.identifier().toString()).orElse("") : "";
        String type = stem.type().unwrapKey().map(k -> k.identifier().toString()).orElse("");
        boolean vanilla = switch (name) {
            case "minecraft:overworld" -> settings.equals("minecraft:overworld") && type.equals("minecraft:overworld");
            case "minecraft:the_nether" -> settings.equals("minecraft:nether") && type.equals("minecraft:the_nether");
            case "minecraft:the_end" -> settings.equals("minecraft:end") && type.equals("minecraft:the_end");
            default -> false;
        };
        return vanilla ? Lifecycle.stable() : Lifecycle.experimental();
    }

    /** The lifecycle of one dimension of this world. */
    public Lifecycle lifecycle(ResourceKey<LevelStem> key) {
        LevelStem stem = dimensions.get(key);
        if (stem == null) throw new IllegalArgumentException("No dimension " + key);
        return checkStability(key, stem);
    }

    /** The combined lifecycle of every dimension (the check the game runs when a world is created or loaded). */
    public Lifecycle lifecycle() {
        Lifecycle result = Lifecycle.stable();
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> entry : dimensions.entrySet()) {
            result = result.add(checkStability(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
