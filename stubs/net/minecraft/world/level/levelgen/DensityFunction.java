// Stand-in for Minecraft 26.3 (not the real code): a density function of the noise router; a block is solid where it is above zero.
package net.minecraft.world.level.levelgen;

/**
 * Read by WorldgenData from the types the data files use: constant (or a plain number),
 * y_clamped_gradient, add, mul and noise. The stand-in's noise has no y dimension, so a function
 * is taken a column at a time.
 */
public interface DensityFunction {
    /** The function along the column at x, z. */
    Column column(int x, int z, RandomState random);

    interface Column {
        double at(int y);
    }
}
