// Stand-in for Minecraft 26.3 (not the real code): suspicious sand: each brush stroke dusts it further, the fourth uncovers the plain block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BrushableBlock extends Block {
    public static final IntegerProperty DUSTED = BlockStateProperties.DUSTED;
    private final Block turnsInto;

    public BrushableBlock(Block turnsInto, BlockBehaviour.Properties properties) {
        super(properties);
        this.turnsInto = turnsInto;
        registerDefaultState(defaultBlockState().setValue(DUSTED, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DUSTED);
    }

    /** One brush stroke; true when it finished the brushing (the block became its plain block). */
    public boolean brush(Level level, BlockPos pos, BlockState state) {
        int dusted = state.getValue(DUSTED) + 1;
        level.setBlock(pos, dusted > 3 ? turnsInto.defaultBlockState() : state.setValue(DUSTED, dusted), Block.UPDATE_ALL);
        return dusted > 3;
    }
}
