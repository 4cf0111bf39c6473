// Stand-in for Minecraft 26.3 (not the real code): a sound id, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

import java.util.Optional;

public final class SoundEvent {
    private final Identifier location;
    private final Optional<Float> fixedRange;

    private SoundEvent(Identifier location, Optional<Float> fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, Optional.of(range));
    }

    public Identifier location() {
        return location;
    }

    /** How far the sound is heard: the fixed range, else 16 blocks scaled by volume when above 1. */
    public float getRange(float volume) {
        return fixedRange.orElse(volume > 1.0F ? 16.0F * volume : 16.0F);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
