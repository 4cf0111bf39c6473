/*
 * Makes sand, red sand and gravel near Overworld players slide sideways off ledges as falling
 * block entities. A hook at the end of each level tick runs on even game ticks only. It tests the
 * block under each non-spectator player, then 32 random positions around that player, and passes
 * any granular block to the slope check. The slope check finds the side with the deepest open drop
 * and, on a random roll, launches the block toward it, sometimes with the granular block on top. A
 * per-tick set of packed positions makes sure no block is tested twice in one tick.
 */
package com.cytelor.terrarealis.worldgen.physics;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TerraRealisGeologicalPhysics {
    public static void registra() {
        // The handler is called for every server level; it filters out levels other than the
        // Overworld itself.
        ServerTickEvents.END_LEVEL_TICK.register(TerraRealisGeologicalPhysics::eseguiTickGeologico);
    }

    private static void eseguiTickGeologico(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        // Skipping odd game ticks halves the sampling rate.
        if (level.getGameTime() % 2 != 0) return;

        RandomSource rnd = level.getRandom();
        // Packed positions already tested this tick, shared across all players so that overlapping
        // player areas never test a block twice.
        Set<Long> sampled = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // The block under the player is tested with the load flag set, which raises the chance
            // and ignores plants growing on top.
            BlockPos footPos = player.blockPosition().below();
            if (isLoadedSample(level, footPos) && sampled.add(footPos.asLong())) {
                BlockState footState = level.getBlockState(footPos);
                if (isMaterialeGranulare(footState)) valutaInstabilitaPendio(level, footPos, footState, rnd, true);
            }
            BlockPos center = player.blockPosition();
            for (int i = 0; i < 32; i++) {
                // nextInt(73) - 36 gives offsets from -36 to 36, a square 73 blocks wide; Y uses
                // -20 to 20 the same way.
                int rx = center.getX() + rnd.nextInt(73) - 36;
                int ry = center.getY() + rnd.nextInt(41) - 20;
                int rz = center.getZ() + rnd.nextInt(73) - 36;
                if (ry > level.getMinY() + 2 && ry < level.getMaxY() - 2) {
                    BlockPos targetPos = new BlockPos(rx, ry, rz);
                    if (!isLoadedSample(level, targetPos) || !sampled.add(targetPos.asLong())) continue;
                    BlockState state = level.getBlockState(targetPos);
                    if (isMaterialeGranulare(state)) valutaInstabilitaPendio(level, targetPos, state, rnd, false);
                }
            }
        }
    }

    /**
     * Keeps Y at least 6 above the minimum and 2 below the maximum, and requires loaded chunks
     * over a box one block to each side, 6 below and 2 above. The slope check reads sideways by
     * one, above by one and at most five blocks down.
     */
    private static boolean isLoadedSample(ServerLevel level, BlockPos pos) {
        return pos.getY() >= level.getMinY() + 6
            && pos.getY() < level.getMaxY() - 2
                && level.hasChunksAt(pos.offset(-1, -6, -1), pos.offset(1, 2, 1));
    }

    private static void valutaInstabilitaPendio(ServerLevel level, BlockPos pos, BlockState state, RandomSource rnd, boolean sovraccaricoGiocatore) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);

        // A block with air or liquid directly beneath is skipped; only sideways slides are handled
        // here.
        if (belowState.isAir() || belowState.liquid()) return;

        BlockState above = level.getBlockState(pos.above());
        // For random samples, short or tall grass, a fern or a flower on top holds the block in
        // place; a player standing on it overrides this.
        if (!sovraccaricoGiocatore
                && (above.is(Blocks.SHORT_GRASS)
                || above.is(Blocks.TALL_GRASS)
                || above.is(BlockTags.FLOWERS)
                || above.is(Blocks.FERN))) {
            return;
        }

        Direction direzioneFrana = null;
        int maxDislivello = 0;

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos sidePos = pos.relative(dir);
            BlockPos sideBelow = sidePos.below();
            BlockState sideState = level.getBlockState(sidePos);
            BlockState sideBelowState = level.getBlockState(sideBelow);

            // A side is open when it is air and the block below it is air or liquid, so any open
            // side has a drop of at least 1.
            if (sideState.isAir() && (sideBelowState.isAir() || sideBelowState.liquid())) {
                int dislivello = 1;
                BlockPos scan = sideBelow.below();
                // Counts further air or liquid blocks downward, capped at 5. Example: air at y-1
                // and y-2 beside the block, then stone at y-3, gives a drop of 2.
                while (dislivello < 5 && (level.getBlockState(scan).isAir() || level.getBlockState(scan).liquid())) {
                    dislivello++;
                    scan = scan.below();
                }
                // The strict comparison keeps the earlier side when drops tie, following the
                // iteration order of the horizontal directions.
                if (dislivello > maxDislivello) {
                    maxDislivello = dislivello;
                    direzioneFrana = dir;
                }
            }
        }

        // A player's weight gives an 85% chance per test; a random sample gets 40%.
        float probabilita = sovraccaricoGiocatore ? 0.85f : 0.4f;
        if (direzioneFrana != null && maxDislivello >= 1) {
            if (rnd.nextFloat() < probabilita) {
                innescaFrana(level, pos, state, direzioneFrana);

                BlockPos abovePos = pos.above();
                BlockState aboveState = level.getBlockState(abovePos);
                // The block above is read after the first slide. With a 60% chance a granular
                // block there slides the same way, so the column loses two blocks at once.
                if (isMaterialeGranulare(aboveState) && rnd.nextFloat() < 0.6f) {
                    innescaFrana(level, abovePos, aboveState, direzioneFrana);
                }
            }
        }
    }

    private static void innescaFrana(ServerLevel level, BlockPos pos, BlockState state, Direction dir) {
        // Checks again that the block still has the expected state and no block entity. Skipping
        // here leaves the block where it is.
        if (!isMaterialeGranulare(state) || level.getBlockState(pos) != state || level.getBlockEntity(pos) != null) return;

        // The spawn point is shifted 0.3 toward the slide side and raised 0.05, so the entity
        // starts leaning out over the drop.
        double spawnX = pos.getX() + 0.5 + (dir.getStepX() * 0.3);
        double spawnY = pos.getY() + 0.05;
        double spawnZ = pos.getZ() + 0.5 + (dir.getStepZ() * 0.3);

        FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
        falling.setPos(spawnX, spawnY, spawnZ);

        double impulso = 0.16;
        // A horizontal push of 0.16 along the slide direction, plus a small upward push, carries
        // the block over the edge.
        falling.setDeltaMovement(new Vec3(dir.getStepX() * impulso, 0.05, dir.getStepZ() * impulso));

        // Sends a level event at the old position, with the block state's numeric id as its data.
        level.levelEvent(2001, pos, Block.getId(state));
    }

    /**
     * Blocks that have a block entity are never treated as granular, even if they are sand or
     * gravel.
     */
    public static boolean isMaterialeGranulare(BlockState state) {
        return !state.hasBlockEntity()
                && (state.is(Blocks.SAND)
                || state.is(Blocks.RED_SAND)
                || state.is(Blocks.GRAVEL));
    }

    private TerraRealisGeologicalPhysics() {
    }
}
