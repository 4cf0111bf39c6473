// Stand-in for Fabric API (not the real code): what Fabric adds to every BlockEntityType.
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Implemented by BlockEntityType. */
public interface FabricBlockEntityType<T extends BlockEntity> {
    /** Lets the type's block entities exist on {@code block} too. */
    void addValidBlock(Block block);
}
