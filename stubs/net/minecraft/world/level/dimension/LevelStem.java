// Stand-in for Minecraft 26.3 (not the real code): a dimension entry of a world: its type and chunk generator.
package net.minecraft.world.level.dimension;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    public static final ResourceKey<LevelStem> OVERWORLD = key("overworld");
    public static final ResourceKey<LevelStem> NETHER = key("the_nether");
    public static final ResourceKey<LevelStem> END = key("the_end");

    private static ResourceKey<LevelStem> key(String name) {
        return ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace(name));
    }

    /** The level key a stem key stands for (same id). */
    public static ResourceKey<Level> levelKey(ResourceKey<LevelStem> stem) {
        return ResourceKey.create(Registries.DIMENSION, stem.identifier());
    }
}
