// Stand-in for Minecraft 26.3 (not the real code): the structure settings a level generates with.
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;
    private final boolean generateStructures;

    public StructureManager(LevelAccessor level, boolean generateStructures) {
        this.level = level;
        this.generateStructures = generateStructures;
    }

    public boolean shouldGenerateStructures() {
        return generateStructures;
    }

    public LevelAccessor level() {
        return level;
    }
}
