// Stand-in for Minecraft 26.3 (not the real code): whether an effect helps or harms.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
