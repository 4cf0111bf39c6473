// Stand-in for Minecraft 26.3 (not the real code): a sound id, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
