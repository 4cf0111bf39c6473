// Stand-in for Minecraft 26.3 (not the real code): spawn categories with their population caps.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false, false, 128),
    CREATURE("creature", 10, true, true, 128),
    AMBIENT("ambient", 15, true, false, 128),
    AXOLOTLS("axolotls", 5, true, false, 128),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false, 128),
    WATER_CREATURE("water_creature", 5, true, false, 128),
    WATER_AMBIENT("water_ambient", 20, true, false, 64),
    MISC("misc", -1, true, true, 128);

    private final String name;
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;
    private final int despawnDistance;

    MobCategory(String name, int max, boolean isFriendly, boolean isPersistent, int despawnDistance) {
        this.name = name;
        this.max = max;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
        this.despawnDistance = despawnDistance;
    }

    public String getName() { return name; }

    /** Cap per spawning area, as the natural spawner counts it; -1 means never spawned naturally. */
    public int getMaxInstancesPerChunk() { return max; }

    public boolean isFriendly() { return isFriendly; }

    public boolean isPersistent() { return isPersistent; }

    public int getDespawnDistance() { return despawnDistance; }

    /** Within this distance (blocks) a mob is never despawned at random. */
    public int getNoDespawnDistance() { return 32; }
}
