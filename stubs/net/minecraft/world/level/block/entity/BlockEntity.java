// Stand-in for Minecraft 26.3 (not the real code): extra per-position data a block keeps in the level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private DataComponentMap components = DataComponentMap.EMPTY;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** Marks the data as changed: its chunk is saved again (the level saves block entities with its chunks). */
    public void setChanged() {
        if (level != null && level.hasChunkAt(worldPosition)) level.getChunkAt(worldPosition).markUnsaved();
    }

    /** The components this block entity carries, e.g. a custom name. */
    public DataComponentMap components() {
        return components;
    }

    /** The components an item made from this block entity would carry. */
    public DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    /** Applies a base map plus a patch on top of it. */
    public void applyComponents(DataComponentMap base, DataComponentPatch patch) {
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(base);
        for (var e : patch.entrySet()) setUnchecked(builder, e.getKey(), e.getValue().orElse(null));
        DataComponentMap merged = builder.build();
        applyImplicitComponents(merged);
        this.components = merged;
        setChanged();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentMap.Builder builder, net.minecraft.core.component.DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    protected void applyImplicitComponents(DataComponentMap components) {
    }

    public Component getCustomName() {
        return components.get(DataComponents.CUSTOM_NAME);
    }
}
