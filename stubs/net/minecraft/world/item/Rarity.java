// Stand-in for Minecraft 26.3 (not the real code): item rarity.
package net.minecraft.world.item;

public enum Rarity {
    COMMON("common"),
    UNCOMMON("uncommon"),
    RARE("rare"),
    EPIC("epic");

    private final String name;

    Rarity(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }
}
