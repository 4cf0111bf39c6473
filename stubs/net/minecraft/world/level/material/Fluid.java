// Stand-in for Minecraft 26.3 (not the real code): a fluid type (empty, water, lava) with its fluid states.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    protected final void registerDefaultState(FluidState state) {
        this.defaultFluidState = state;
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public StateDefinition<Fluid, FluidState> getStateDefinition() {
        return stateDefinition;
    }

    public abstract Item getBucket();

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag);
    }

    public abstract int getTickDelay(LevelReader level);

    public abstract int getAmount(FluidState state);

    public abstract boolean isSource(FluidState state);

    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);

    public abstract float getOwnHeight(FluidState state);

    public abstract VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos);

    protected abstract Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);

    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
    }

    protected boolean isRandomlyTicking() {
        return false;
    }

    protected void randomTick(ServerLevel level, BlockPos pos, FluidState state, RandomSource random) {
    }

    protected boolean isEmpty() {
        return false;
    }

    /**
     * Gives a fixed 0 for any fluid that does not override it, unlike Minecraft, where this method
     * is abstract and each fluid defines its own resistance.
     */
    protected float getExplosionResistance() {
        return 0.0F;
    }

    static VoxelShape heightShape(float height) {
        return height <= 0.0F ? Shapes.empty() : Shapes.box(0, 0, 0, 1, height, 1);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
