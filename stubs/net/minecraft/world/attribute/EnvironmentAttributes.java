// Stand-in for Minecraft 26.3 (not the real code): the environment attributes the mod reads.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** True in dimensions whose type says water evaporates (nether-like). */
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>(
            "minecraft:gameplay/water_evaporates", (level, pos) -> level.dimensionType().waterEvaporates());

    private EnvironmentAttributes() {
    }
}
