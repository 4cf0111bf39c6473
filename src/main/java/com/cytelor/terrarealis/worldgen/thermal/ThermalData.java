/*
 * Per-level saved data holding the tracked frozen reservoirs, keyed by packed block position and
 * saved as a list under "reservoirs"; get fetches it from the level's data storage or creates it.
 */
package com.cytelor.terrarealis.worldgen.thermal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ThermalData extends SavedData {
	public record Entry(long position,String state,double equivalent,double joules){
		public static final Codec<Entry> CODEC=RecordCodecBuilder.create(i->i.group(
			Codec.LONG.fieldOf("position").forGetter(Entry::position),
			Codec.STRING.fieldOf("state").forGetter(Entry::state),
			Codec.DOUBLE.fieldOf("water_equivalent").forGetter(Entry::equivalent),
			Codec.DOUBLE.fieldOf("joules").forGetter(Entry::joules)
		).apply(i,Entry::new));
		/**
		 * Constructing a Parcel validates the fields, so a non-finite or non-positive equivalent
		 * or non-finite joules throws, including while decoding.
		 */
		public Entry{new WaterEnthalpy.Parcel(equivalent,joules);}
	}
	public static final Codec<ThermalData> CODEC=RecordCodecBuilder.create(i->i.group(
		Entry.CODEC.listOf().fieldOf("reservoirs").forGetter(ThermalData::entries)
	).apply(i,ThermalData::new));
	private static final SavedDataType<ThermalData> TYPE=new SavedDataType<>(Identifier
		.fromNamespaceAndPath("terra_realis","frozen_thermal"),ThermalData::new,CODEC,null);
	private final LinkedHashMap<Long,Entry> entries=new LinkedHashMap<>();
	public ThermalData(){}
	/**
	 * If a saved list repeats a position, the later entry replaces the earlier one.
	 */
	private ThermalData(List<Entry> saved){for(var e:saved)entries.put(e.position,e);}
	/**
	 * Returns a copy, so tick can iterate while advance puts and removes entries.
	 */
	public List<Entry> entries(){return List.copyOf(entries.values());}
	public Entry get(long key){return entries.get(key);}
	/**
	 * Removing first moves the key to the end of insertion order, which rotates which entries tick
	 * advances first.
	 */
	public void put(Entry entry){entries.remove(entry.position);entries.put(entry.position,entry);setDirty();}
	/**
	 * Marks the data dirty only when an entry was actually removed.
	 */
	public void remove(long key){if(entries.remove(key)!=null)setDirty();}
	public static ThermalData get(ServerLevel level){return level.getDataStorage().computeIfAbsent(TYPE);}
}
