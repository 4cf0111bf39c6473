/*
 * Converts frozen block states into water-equivalent units: ice and frosted ice count 1, a snow
 * block 0.4, and each snow layer 1/80, so 4 layers give 0.05; anything else gives 0, which
 * discover skips.
 */
package com.cytelor.terrarealis.worldgen.thermal;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/// Water-equivalent volume of frozen blocks.
public final class FrozenWater {
	public static final double SNOW_LAYER=1/80.0,SNOWBALL=1/10.0,COMPACT_SNOW=0.4;

	public static double equivalent(BlockState state){
		if(state.is(Blocks.ICE)||state.is(Blocks.FROSTED_ICE))return 1;
		if(state.is(Blocks.SNOW))return state.getValue(SnowLayerBlock.LAYERS)*SNOW_LAYER;
		if(state.is(Blocks.SNOW_BLOCK))return COMPACT_SNOW;
		return 0;
	}

	private FrozenWater(){}
}
