// Stand-in for Minecraft 26.3 (not the real code): generation stages of a chunk, in order.
package net.minecraft.world.level.chunk;

import java.util.List;

/**
 * A status here holds only a name and an order index taken from declaration order, whereas the
 * game's ChunkStatus also has a parent, a chunk type and a set of heightmaps.
 */
public final class ChunkStatus {
    private static int next;
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
    public static final ChunkStatus STRUCTURE_REFERENCES = new ChunkStatus("structure_references");
    public static final ChunkStatus BIOMES = new ChunkStatus("biomes");
    public static final ChunkStatus NOISE = new ChunkStatus("noise");
    public static final ChunkStatus SURFACE = new ChunkStatus("surface");
    public static final ChunkStatus CARVERS = new ChunkStatus("carvers");
    public static final ChunkStatus FEATURES = new ChunkStatus("features");
    public static final ChunkStatus INITIALIZE_LIGHT = new ChunkStatus("initialize_light");
    public static final ChunkStatus LIGHT = new ChunkStatus("light");
    public static final ChunkStatus SPAWN = new ChunkStatus("spawn");
    public static final ChunkStatus FULL = new ChunkStatus("full");
    public static final List<ChunkStatus> ALL = List.of(EMPTY, STRUCTURE_STARTS, STRUCTURE_REFERENCES, BIOMES,
            NOISE, SURFACE, CARVERS, FEATURES, INITIALIZE_LIGHT, LIGHT, SPAWN, FULL);

    private final String name;
    private final int index;

    private ChunkStatus(String name) {
        this.name = name;
        this.index = next++;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOrAfter(ChunkStatus other) {
        return index >= other.index;
    }

    public boolean isBefore(ChunkStatus other) {
        return index < other.index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
