// Stand-in for Minecraft 26.3 (not the real code): a named value a dimension's environment provides.
package net.minecraft.world.attribute;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class EnvironmentAttribute<T> {
    private final String name;
    private final BiFunction<Level, BlockPos, T> source;

    public EnvironmentAttribute(String name, BiFunction<Level, BlockPos, T> source) {
        this.name = name;
        this.source = source;
    }

    public String name() {
        return name;
    }

    T valueIn(Level level, BlockPos pos) {
        return source.apply(level, pos);
    }

    @Override
    public String toString() {
        return name;
    }
}
