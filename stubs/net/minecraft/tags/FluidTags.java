// Stand-in for Minecraft 26.3 (not the real code): the water and lava fluid tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water").add("water", "flowing_water");
    public static final TagKey<Fluid> LAVA = create("lava").add("lava", "flowing_lava");

    private FluidTags() {
    }

    public static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name));
    }
}
