// Stand-in for Minecraft 26.3 (not the real code): the volume category of a played sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
