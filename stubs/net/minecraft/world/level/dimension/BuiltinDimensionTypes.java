// Stand-in for Minecraft 26.3 (not the real code): keys of the vanilla dimension types.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD = key("overworld");
    public static final ResourceKey<DimensionType> NETHER = key("the_nether");
    public static final ResourceKey<DimensionType> END = key("the_end");
    public static final ResourceKey<DimensionType> OVERWORLD_CAVES = key("overworld_caves");

    private BuiltinDimensionTypes() {
    }

    private static ResourceKey<DimensionType> key(String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace(name));
    }
}
