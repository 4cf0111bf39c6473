// Stand-in for Minecraft 26.3 (not the real code): a grindstone facing horizontally.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Lacks Minecraft's FACE property for floor, wall and ceiling mounting, and its menu.
 */
public class GrindstoneBlock extends HorizontalDirectionalBlock {

    public GrindstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }
}
