// Stand-in for Minecraft 26.3 (not the real code): tracks which chunk sections must be meshed again.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

/** Minecraft.levelExtractor: the client level and the mod mark sections here; LevelRenderer meshes them. */
public class LevelExtractor {
    private final Set<Long> dirty = new LinkedHashSet<>();
    private boolean everything;

    /** Every section is meshed again. */
    public void allChanged() { everything = true; }

    public void setSectionDirty(int x, int y, int z) { dirty.add(SectionPos.asLong(x, y, z)); }

    public void setSectionDirtyWithNeighbors(int x, int y, int z) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) setSectionDirty(x + dx, y + dy, z + dz);
    }

    /** A block changed: its section and the sections it touches. */
    public void blockChanged(BlockPos pos) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    setSectionDirty((x + dx) >> 4, (y + dy) >> 4, (z + dz) >> 4);
    }

    /** Returns whether everything changed since the last call, and clears that mark. */
    public boolean takeAllChanged() {
        boolean all = everything;
        everything = false;
        return all;
    }

    /** Sections marked since the last call (the set is emptied). */
    public Set<Long> takeDirty() {
        Set<Long> out = new LinkedHashSet<>(dirty);
        dirty.clear();
        return out;
    }
}
