// Stand-in for Minecraft 26.3 (not the real code): a pool element that places one structure template.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    private final Identifier template;

    public SinglePoolElement(Identifier template) {
        this.template = template;
    }

    public Identifier getTemplateLocation() {
        return template;
    }

    private StructureTemplate template(StructureTemplateManager templates) {
        // A missing template throws here, while Minecraft's element looks it up with getOrCreate,
        // which gives an empty template instead.
        return templates.get(template).orElseThrow(() -> new IllegalStateException("Missing structure template " + template));
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation) {
        return template(templates).getBoundingBox(new StructurePlaceSettings().setRotation(rotation), position);
    }

    @Override
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation,
                         BoundingBox chunkBox, RandomSource random) {
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(rotation).setBoundingBox(chunkBox);
        return template(templates).placeInWorld(level, position, settings);
    }

    @Override
    public String toString() {
        return "Single[" + template + "]";
    }
}
