// Stand-in for Minecraft 26.3 (not the real code): structures sharing one grid placement (spacing and separation in chunks).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(List<Holder<Structure>> structures, int spacing, int separation, int salt) {
    /** The one chunk of the grid cell holding the given chunk where a start may be. */
    public ChunkPos startChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        long h = seed + cellX * 341873128712L + cellZ * 132897987541L + salt;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        int range = Math.max(1, spacing - separation);
        int ox = (int) Math.floorMod(h, (long) range);
        int oz = (int) Math.floorMod(h >>> 20, (long) range);
        return new ChunkPos(cellX * spacing + ox, cellZ * spacing + oz);
    }
}
