// Stand-in for Minecraft 26.3 (not the real code): shared helpers of the mob controls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;

public interface Control {
    /** Turns from one angle toward another by at most maxStep degrees. */
    default float rotateTowards(float from, float to, float maxStep) {
        float diff = Mth.wrapDegrees(to - from);
        diff = Mth.clamp(diff, -maxStep, maxStep);
        return from + diff;
    }
}
