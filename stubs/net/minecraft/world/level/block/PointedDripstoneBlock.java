// Stand-in for Minecraft 26.3 (not the real code): pointed dripstone; a stalactite drips the fluid above its root into a cauldron below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class PointedDripstoneBlock extends SpeleothemBlock {
    /** Longest stalactite column searched from tip to root. */
    private static final int MAX_SEARCH_LENGTH = 11;
    /** Greatest gap between a stalactite tip and the cauldron below it. */
    private static final int MAX_DRIP_DISTANCE = 11;
    private static final float WATER_TRANSFER_CHANCE = 0.17578125F;
    private static final float LAVA_TRANSFER_CHANCE = 0.05859375F;

    public PointedDripstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(TIP_DIRECTION) == Direction.DOWN && state.getValue(THICKNESS) == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        maybeTransferFluid(state, level, pos, random.nextFloat());
    }

    /**
     * A stalactite tip draws the fluid two blocks above its root (above the block it hangs from): mud dries to clay, water or lava is scheduled to drip
     * into the first cauldron below that accepts it.
     */
    public static void maybeTransferFluid(BlockState state, ServerLevel level, BlockPos pos, float chance) {
        if (chance > WATER_TRANSFER_CHANCE && chance > LAVA_TRANSFER_CHANCE) return;
        if (!isStalactiteTip(state)) return;
        BlockPos root = findRootBlock(level, pos);
        if (root == null) return;
        BlockPos sourcePos = root.above(2);
        BlockState source = level.getBlockState(sourcePos);
        Fluid fluid = source.is(Blocks.MUD) ? Fluids.WATER : sourceFluid(level.getFluidState(sourcePos).getType());
        if (fluid == Fluids.EMPTY) return;
        if (fluid == Fluids.WATER && chance > WATER_TRANSFER_CHANCE) return;
        if (fluid == Fluids.LAVA && chance > LAVA_TRANSFER_CHANCE) return;
        if (source.is(Blocks.MUD)) {
            level.setBlockAndUpdate(sourcePos, Blocks.CLAY.defaultBlockState());
            level.levelEvent(1504, pos, 0);
            return;
        }
        BlockPos cauldronPos = findFillableCauldronBelowStalactiteTip(level, pos, fluid);
        if (cauldronPos == null) return;
        level.levelEvent(1504, pos, 0);
        int fall = pos.getY() - cauldronPos.getY();
        level.scheduleTick(cauldronPos, level.getBlockState(cauldronPos).getBlock(), 50 + fall);
    }

    private static boolean isStalactiteTip(BlockState state) {
        return state.getBlock() instanceof PointedDripstoneBlock && state.getValue(TIP_DIRECTION) == Direction.DOWN
                && state.getValue(THICKNESS) == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP;
    }

    /** The top block of the downward column containing pos, or null if the column is too long. */
    private static BlockPos findRootBlock(Level level, BlockPos tip) {
        BlockPos at = tip;
        for (int i = 0; i < MAX_SEARCH_LENGTH; i++) {
            BlockPos up = at.above();
            BlockState s = level.getBlockState(up);
            if (!(s.getBlock() instanceof PointedDripstoneBlock) || s.getValue(TIP_DIRECTION) != Direction.DOWN) return at;
            at = up;
        }
        return null;
    }

    private static BlockPos findFillableCauldronBelowStalactiteTip(Level level, BlockPos tip, Fluid fluid) {
        for (int i = 1; i <= MAX_DRIP_DISTANCE; i++) {
            BlockPos p = tip.below(i);
            BlockState s = level.getBlockState(p);
            if (s.getBlock() instanceof AbstractCauldronBlock cauldron) return cauldron.canReceiveStalactiteDrip(fluid) ? p : null;
            if (!s.isAir()) return null;
        }
        return null;
    }

    /** The nearest stalactite tip above a cauldron with only air between, or null. */
    public static BlockPos findStalactiteTipAboveCauldron(Level level, BlockPos cauldron) {
        for (int i = 1; i <= MAX_DRIP_DISTANCE; i++) {
            BlockPos p = cauldron.above(i);
            BlockState s = level.getBlockState(p);
            if (isStalactiteTip(s)) return p;
            if (!s.isAir()) return null;
        }
        return null;
    }

    /** The fluid a stalactite tip would drip (water, lava, or EMPTY); mud above the root drips water. */
    public static Fluid getCauldronFillFluidType(ServerLevel level, BlockPos tip) {
        BlockPos root = findRootBlock(level, tip);
        if (root == null) return Fluids.EMPTY;
        BlockPos sourcePos = root.above(2);
        if (level.getBlockState(sourcePos).is(Blocks.MUD)) return Fluids.WATER;
        return sourceFluid(level.getFluidState(sourcePos).getType());
    }

    /** Water or lava (flowing or not) drip as their source fluid; anything else as EMPTY. */
    private static Fluid sourceFluid(Fluid fluid) {
        if (fluid.isSame(Fluids.WATER)) return Fluids.WATER;
        if (fluid.isSame(Fluids.LAVA)) return Fluids.LAVA;
        return Fluids.EMPTY;
    }
}
