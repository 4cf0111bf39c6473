// Stand-in for Minecraft 26.3 (not the real code): how a template is turned and clipped when placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private BoundingBox boundingBox;

    public StructurePlaceSettings setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings setMirror(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    /** Only blocks inside this box are written (null: no clipping). */
    public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
