// Stand-in for Minecraft 26.3 (not the real code): the vanilla fluids, registered into BuiltInRegistries.FLUID.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft, registering here does not also add each fluid state to a state id map.
 */
public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid LAVA = register("lava", new LavaFluid.Source());

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }

    /** Touching this class registers the fluids. */
    public static void bootstrap() {
    }
}
