/*
 * Supplies an exact liquid surface height in 0..1 for a block. Server levels ask
 * ContinuousLiquids; any other BlockGetter asks the client provider, which answers NaN until one
 * is registered. Non-finite answers become NaN and others are clamped, so 1.3 becomes 1.0.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;

public final class FluidHeightBridge {
    /**
     * Volatile so that a provider registered on one thread is seen by readers on other threads.
     */
    private static volatile HeightProvider clientHeight = (level, position, fluid) -> Double.NaN;

    public static void registerClientHeightProvider(HeightProvider provider) {
        clientHeight = Objects.requireNonNull(provider);
    }

    public static double height(BlockGetter level, BlockPos position, FluidState fluid) {
        double exact = level instanceof ServerLevel server
            ? ContinuousLiquids.authoritativeHeight(server, position, fluid)
            : clientHeight.height(level, position, fluid);
        return Double.isFinite(exact) ? Math.clamp(exact, 0.0, 1.0) : Double.NaN;
    }

    private FluidHeightBridge() {}

    @FunctionalInterface
    public interface HeightProvider {
        double height(BlockGetter level, BlockPos position, FluidState fallbackFluid);
    }
}
