// Stand-in for Minecraft 26.3 (not the real code): one canonical state of a fluid (amount, falling).
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public static final int AMOUNT_MAX = 9;
    public static final int AMOUNT_FULL = 8;

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected String ownerName() {
        Identifier id = BuiltInRegistries.FLUID.getKey(owner);
        return id != null ? id.toString() : "unregistered";
    }

    public Fluid getType() {
        return owner;
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public boolean isEmpty() {
        return owner.isEmpty();
    }

    /** Surface height within the block, 0..1; a full block when the same fluid lies above. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return owner.getHeight(this, level, pos);
    }

    /** Height the camera uses to decide whether it is inside the fluid. */
    public float getHeightForCamera(BlockGetter level, BlockPos pos) {
        return owner.getHeight(this, level, pos);
    }

    public float getOwnHeight() {
        return owner.getOwnHeight(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos);
    }

    public Vec3 getFlow(BlockGetter level, BlockPos pos) {
        return owner.getFlow(level, pos, this);
    }

    public BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }

    public boolean is(Fluid fluid) {
        return owner == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return owner.is(tag);
    }

    public boolean isSourceOfType(Fluid fluid) {
        return owner == fluid && owner.isSource(this);
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState) {
        owner.tick(level, pos, blockState, this);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking();
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(level, pos, this, random);
    }

    public float getExplosionResistance() {
        return owner.getExplosionResistance();
    }
}
