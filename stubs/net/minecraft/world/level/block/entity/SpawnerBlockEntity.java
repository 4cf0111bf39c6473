// Stand-in for Minecraft 26.3 (not the real code): a monster spawner's block entity, holding the entity type it spawns.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.MOB_SPAWNER, pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityType = type;
        setChanged();
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }
}
