// Stand-in for Minecraft 26.3 (not the real code): an effect with a duration and amplifier on an entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.is(other);
    }

    /**
     * Merges a new instance of the same effect: a higher amplifier replaces this one, an equal
     * amplifier keeps the longer duration. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        if (!effect.is(other.effect)) return false;
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !isInfiniteDuration()
                && (other.isInfiniteDuration() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** One tick: counts the duration down. Returns false once the effect has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
