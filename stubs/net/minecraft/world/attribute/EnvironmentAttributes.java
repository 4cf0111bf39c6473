// Stand-in for Minecraft 26.3 (not the real code): the environment attributes the mod and the stand-in read or the mod's data sets.
package net.minecraft.world.attribute;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class EnvironmentAttributes {
    /** True where water cannot be placed (the nether's dimension type sets it). */
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>(
            "minecraft:gameplay/water_evaporates", false, JsonElement::getAsBoolean);
    public static final EnvironmentAttribute<Boolean> CAN_START_RAID = new EnvironmentAttribute<>(
            "minecraft:gameplay/can_start_raid", true, JsonElement::getAsBoolean);
    /** Colours as 0xRRGGBB, written as a number or "#rrggbb". */
    public static final EnvironmentAttribute<Integer> FOG_COLOR = color("minecraft:visual/fog_color", 0xC0D8FF);
    public static final EnvironmentAttribute<Integer> SKY_COLOR = color("minecraft:visual/sky_color", 0x78A7FF);
    public static final EnvironmentAttribute<Integer> WATER_FOG_COLOR = color("minecraft:visual/water_fog_color", 0x0D338C);

    private static final Map<String, EnvironmentAttribute<?>> BY_NAME = Stream.of(WATER_EVAPORATES, CAN_START_RAID,
            FOG_COLOR, SKY_COLOR, WATER_FOG_COLOR).collect(Collectors.toMap(EnvironmentAttribute::name, Function.identity()));

    private EnvironmentAttributes() {
    }

    private static EnvironmentAttribute<Integer> color(String name, int defaultValue) {
        return new EnvironmentAttribute<>(name, defaultValue, json -> json.getAsJsonPrimitive().isString()
                && json.getAsString().startsWith("#") ? Integer.parseInt(json.getAsString().substring(1), 16) : json.getAsInt());
    }

    /** The attribute of that id, or null. */
    static EnvironmentAttribute<?> byName(String name) {
        return BY_NAME.get(name);
    }
}
