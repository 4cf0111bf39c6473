/*
 * Stops seagrass, kelp and sea pickles from being written into a world-generation region where the
 * watershed model marks fast water or a waterfall rising above the surface. The check runs only
 * when the level's generator is noise-based and has watershed terrain active. Otherwise the write
 * goes ahead.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.WaterfallProfile;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps seagrass, kelp and sea pickles out of riffles and above waterfall throats. */
@Mixin(WorldGenRegion.class)
public abstract class AquaticPlantHabitatMixin {
    @Inject(method = "setBlock", at = @At("HEAD"), cancellable = true)
    private void aquaticHabitat(BlockPos pos, BlockState state, int flags, int recursion, CallbackInfoReturnable<Boolean> cir) {
        // Any other block returns at once, so ordinary generation writes never sample the atlas.
        if (!state.is(Blocks.SEAGRASS) && !state.is(Blocks.TALL_SEAGRASS)
                && !state.is(Blocks.KELP) && !state.is(Blocks.KELP_PLANT) && !state.is(Blocks.SEA_PICKLE)) return;
        WorldGenRegion region = (WorldGenRegion)(Object)this;
        if (!(region.getLevel().getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator noise)
                || !WatershedTerrain.active(noise)) return;
        WatershedAtlas atlas = WatershedAtlas.of(region.getSeed());
        WatershedAtlas.Column c = atlas.sample(pos.getX(), pos.getZ());
        // Only wet columns with positive discharge are judged, and only for positions above the
        // sampled ground; everything else is written normally.
        if (!c.wet() || c.discharge() <= 0.0 || pos.getY() <= c.ground()) return;
        // Setting false cancels the write and reports it as not placed. A speed of 0.16 or more
        // rejects the plant, and so does a waterfall top above the column's water level.
        if (c.speed() >= 0.16
                || WaterfallProfile.top(atlas, pos.getX(), pos.getZ()) > c.water()) cir.setReturnValue(false);
    }
}
