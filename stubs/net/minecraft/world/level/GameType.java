// Stand-in for Minecraft 26.3 (not the real code): the player game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    public boolean isBlockPlacingRestricted() {
        return this == ADVENTURE || this == SPECTATOR;
    }

    public static GameType byName(String name, GameType fallback) {
        for (GameType t : values()) {
            // Case is ignored here; the game matches mode names exactly.
            if (t.name.equalsIgnoreCase(name)) return t;
        }
        return fallback;
    }
}
