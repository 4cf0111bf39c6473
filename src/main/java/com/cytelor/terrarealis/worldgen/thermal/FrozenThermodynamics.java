/*
 * Tracks frozen blocks that are gaining heat and melts them once their stored enthalpy reaches
 * that of liquid water. Every 20 game ticks, tick advances loaded stored entries by one second
 * each, up to 128, then samples positions near players and passes them to discover. discover
 * starts tracking a frozen block only when it is under net heat. advance integrates enthalpy
 * through WaterEnthalpy.frozenBoundary using ambientCelsius and sourceHeatWatts, then hands the
 * block to ContinuousLiquids, drops it, or stores the new enthalpy, with all state kept in the
 * level's ThermalData.
 */
package com.cytelor.terrarealis.worldgen.thermal;

import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FrozenThermodynamics {
	public static final int ACTIVE_BUDGET=128,STORED_BUDGET=4096;
	public static final double THERMAL_SECONDS_PER_SECOND=72.0;//also used as the boundary conductance

	public static boolean enabled(ServerLevel level){return WorldSettings.get(level).liquids;}
	public static boolean loaded(ServerLevel level,BlockPos p){return !level.isOutsideBuildHeight(p)
		&&level.getChunkSource().getChunkNow(p.getX()>>4,p.getZ()>>4)!=null;}

	public static void register(){ServerTickEvents.END_LEVEL_TICK.register(FrozenThermodynamics::tick);}

	public static void discover(ServerLevel level,BlockPos pos){
		if(!enabled(level)||!loaded(level,pos))return;
		BlockState state=level.getBlockState(pos);
		double mass=FrozenWater.equivalent(state);if(mass<=0)return;
		ThermalData data=ThermalData.get(level);
		if(data.get(pos.asLong())!=null)return;
		// Caps stored entries at 4096, and stops discovering once 128 stored entries lie in loaded
		// chunks, the most tick advances per second.
		if(data.entries().size()>=STORED_BUDGET)return;
		if(data.entries().stream().filter(e->loaded(level,BlockPos.of(e.position()))).limit(ACTIVE_BUDGET).count()>=ACTIVE_BUDGET)return;
		//only track masses that currently receive net heat
		WaterEnthalpy.Parcel ice=WaterEnthalpy.ice(mass,Math.min(0,ambientCelsius(level,pos)));
		// Example: at ambient 13 °C the ice starts at 0 °C with 72×13 = 936 W, so it is tracked;
		// at ambient -3 °C the ice starts at -3 °C, so only nearby source heat can make this
		// positive.
		if(heatWatts(level,pos,ice.temperature())<=0)return;
		data.put(new ThermalData.Entry(pos.asLong(),state.toString(),mass,ice.joules()));
	}

	public static void blockChanged(ServerLevel level,BlockPos pos,BlockState old,BlockState actual){
		// BlockState instances are compared by identity, so any different state drops the entry.
		if(old!=actual)ThermalData.get(level).remove(pos.asLong());
	}

	public static void tick(ServerLevel level){
		if(!enabled(level)||level.getGameTime()%20!=0)return;
		//stored-boundary work is capped by the active budget, independent of online players
		int advanced=0;
		for(var entry:ThermalData.get(level).entries()){
			if(!loaded(level,BlockPos.of(entry.position())))continue;
			advance(level,BlockPos.of(entry.position()),1);
			// Only loaded entries count toward the limit, and since put moves an updated entry to
			// the end of the map, the next pass starts with entries skipped this time.
			if(++advanced>=ACTIVE_BUDGET)break;
		}
		//detect formation only around players, using a small randomized sample
		var players=level.players();
		// Draws six samples per player, at most 32 (3 players give 18), and the starting player
		// rotates each second; offsets reach ±6 blocks horizontally and ±2 vertically.
		for(int sample=0;!players.isEmpty()&&sample<Math.min(32,players.size()*6);sample++){
			ServerPlayer player=players.get(Math.floorMod(level.getGameTime()/20+sample,players.size()));
			if(!player.isSpectator())discover(level,player.blockPosition().offset(
				level.getRandom().nextInt(13)-6,level.getRandom().nextInt(5)-2,level.getRandom().nextInt(13)-6));
		}
	}

	/// Advances stored enthalpy by seconds >0 and <=1; longer intervals are rejected.
	public static void advance(ServerLevel level,BlockPos pos,double seconds){
		if(!Double.isFinite(seconds)||seconds<=0||seconds>1)throw new IllegalArgumentException("Thermal interval must be in (0,1]");
		if(!enabled(level)||!loaded(level,pos))return;
		ThermalData data=ThermalData.get(level);
		var entry=data.get(pos.asLong());if(entry==null)return;
		BlockState state=level.getBlockState(pos);
		// A changed state string or water equivalent, such as snow gaining a layer, means the
		// block is no longer the tracked mass.
		if(!state.toString().equals(entry.state())||FrozenWater.equivalent(state)!=entry.equivalent()){data.remove(pos.asLong());return;}
		WaterEnthalpy.Parcel before=new WaterEnthalpy.Parcel(entry.equivalent(),entry.joules());
		double ambient=ambientCelsius(level,pos),source=sourceHeatWatts(level,pos);
		double heat=THERMAL_SECONDS_PER_SECOND*(ambient-before.temperature())+source;
		double floor=WaterEnthalpy.ice(entry.equivalent(),Math.min(0,ambient)).joules();
		// Elapsed time is scaled by 72, so each one-second call covers 72 seconds of heating.
		WaterEnthalpy.Parcel after=WaterEnthalpy.frozenBoundary(before,ambient,source,THERMAL_SECONDS_PER_SECOND,seconds*THERMAL_SECONDS_PER_SECOND);
		double joules=after.joules();
		//once it reaches water enthalpy, ContinuousLiquids converts the frozen block
		if(after.melted()){
			// If meltFrozen returns false, the entry keeps its previous enthalpy, so the same step
			// is computed again next second.
			if(ContinuousLiquids.meltFrozen(level,pos,state,entry.equivalent()))data.remove(pos.asLong());
			return;
		}
		//back at ambient ice enthalpy with no net heat: stop tracking
		if(joules<=floor&&heat<=0)data.remove(pos.asLong());
		else data.put(new ThermalData.Entry(pos.asLong(),entry.state(),entry.equivalent(),joules));
	}

	public static double ambientCelsius(ServerLevel level,BlockPos pos){
		// Example: base temperature 0.8 at y 180 gives 0.65×20 − 100×0.0065 = 12.35 °C; at or
		// below y 80 no altitude term applies.
		return Math.clamp((level.getBiome(pos).value().getBaseTemperature()-0.15)*20.0-Math.max(0,pos.getY()-80)*0.0065,-50,40);
	}
	public static double sourceWatts(BlockState state){
		if(state.is(Blocks.LAVA))return 80000;
		if(state.is(Blocks.MAGMA_BLOCK))return 12000;
		if(CampfireBlock.isLitCampfire(state))return 8000;
		if(state.is(Blocks.TORCH)||state.is(Blocks.WALL_TORCH))return 1500;
		return 0;
	}
	public static double heatWatts(ServerLevel level,BlockPos pos,double temperature){
		return THERMAL_SECONDS_PER_SECOND*(ambientCelsius(level,pos)-temperature)+sourceHeatWatts(level,pos);
	}
	public static double sourceHeatWatts(ServerLevel level,BlockPos pos){
		double watts=0;
		// Sums each loaded, visible source in the 5×5×5 cube divided by squared distance; lava two
		// blocks away adds 80000/4 = 20000 W, an adjacent torch 1500 W.
		for(BlockPos source:BlockPos.betweenClosed(pos.offset(-2,-2,-2),pos.offset(2,2,2))){
			if(source.equals(pos)||!loaded(level,source))continue;
			double power=sourceWatts(level.getBlockState(source));
			if(power<=0||!visible(level,pos,source))continue;
			watts+=power/Math.max(1,pos.distSqr(source));
		}
		return watts;
	}
	/// Line of sight between block centres; unloaded or colliding blocks in between block it.
	public static boolean visible(ServerLevel level,BlockPos target,BlockPos source){
		Vec3 from=Vec3.atCenterOf(target),to=Vec3.atCenterOf(source);
		double distance=from.distanceTo(to);
		// Samples eight points per block of distance, excluding both ends; a distance of 2 gives
		// 15 interior points, and the endpoints' own cells never block.
		for(int i=1;i<Math.ceil(distance*8);i++){
			Vec3 point=from.lerp(to,i/Math.ceil(distance*8));
			BlockPos at=BlockPos.containing(point);
			if(at.equals(target)||at.equals(source))continue;
			if(!loaded(level,at))return false;
			var shape=level.getBlockState(at).getCollisionShape(level,at);
			if(!shape.isEmpty()&&shape.clip(from,to,at)!=null)return false;
		}
		return true;
	}

	private FrozenThermodynamics(){}
}
