// Stand-in for Minecraft 26.3 (not the real code): a plant that grows as a column (kelp and similar).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class GrowingPlantBlock extends Block {
    protected final Direction growthDirection;

    protected GrowingPlantBlock(BlockBehaviour.Properties properties, Direction growthDirection) {
        super(properties);
        this.growthDirection = growthDirection;
    }

    /** Stands on a sturdy face or on another part of the same plant. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos base = pos.relative(growthDirection.getOpposite());
        BlockState support = level.getBlockState(base);
        return support.getBlock() instanceof GrowingPlantBlock || support.isFaceSturdy(level, base, growthDirection);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.box(0, 0, 0, 1, 0.5625, 1);
    }
}
