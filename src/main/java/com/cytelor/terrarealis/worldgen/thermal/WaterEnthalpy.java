package com.cytelor.terrarealis.worldgen.thermal;

/// Enthalpy of pure water. The zero reference state is 0 °C ice, so sub-zero joules always
/// coincide with solid ice and temperature is an inverted view of enthalpy.
public final class WaterEnthalpy {
	/**
	 * Kilograms per unit, specific heats in J/(kg·K), latent heat in J/kg.
	 */
	public static final double DENSITY=1.0e3,ICE_HEAT=2.1e3,WATER_HEAT=4.18e3,FUSION=3.34e5;

	/// @param waterEquivalent water units; one unit is 1000 kg
	public record Parcel(double waterEquivalent,double joules){
		public Parcel{
			if(!Double.isFinite(waterEquivalent)||waterEquivalent<=0||!Double.isFinite(joules))
				throw new IllegalArgumentException("Invalid thermal water reservoir");
		}
		public double kilograms(){return waterEquivalent*DENSITY;}
		public double temperature(){
			double h=joules/kilograms();
			// E.g. one unit at -10 °C holds -2.1e7 J; from 0 to 3.34e8 J it stays at 0 °C.
			return h<0?h/ICE_HEAT:h<=FUSION?0:(h-FUSION)/WATER_HEAT;
		}
		public double liquidFraction(){return Math.clamp(joules/(kilograms()*FUSION),0.0,1.0);}
		/**
		 * One unit is fully melted at 3.34e8 J.
		 */
		public boolean melted(){return joules>=kilograms()*FUSION;}
		public Parcel exchange(double heat){
			if(!Double.isFinite(heat))throw new IllegalArgumentException("Invalid heat");
			return new Parcel(waterEquivalent,joules+heat);
		}
	}

	public static Parcel ice(double equivalent,double temperature){
		if(!Double.isFinite(temperature)||temperature>0)throw new IllegalArgumentException("Ice temperature above melting point");
		return new Parcel(equivalent,equivalent*DENSITY*ICE_HEAT*temperature);
	}

	/// Closed-form enthalpy after exposure to an ambient temperature through the given conductance
	/// plus constant source heat. Sensible heat of ice relaxes exponentially, the fusion plateau
	/// changes linearly, and the result is capped at fully melted.
	public static Parcel frozenBoundary(Parcel before,double ambient,double sourceWatts,double conductance,double seconds){
		// A negative source or input already past fully melted is rejected.
		if(!Double.isFinite(ambient)||!Double.isFinite(sourceWatts)||sourceWatts<0
			||!Double.isFinite(conductance)||conductance<=0||!Double.isFinite(seconds)||seconds<0
			||before.joules()>before.kilograms()*FUSION)
			throw new IllegalArgumentException("Invalid frozen thermal boundary");
		if(seconds==0)return before;
		// The time constant is capacity/conductance; one unit of ice at conductance 72 gives about
		// 29000 thermal seconds.
		double capacity=before.kilograms()*ICE_HEAT;
		// Equilibrium is where conductive loss cancels the source; e.g. -5 °C ambient with 720 W
		// at conductance 72 gives 5 °C.
		double rateAtZero=conductance*ambient+sourceWatts,equilibrium=rateAtZero/conductance;
		double limit=before.kilograms()*FUSION;
		if(before.joules()<0){//solid: exponential toward equilibrium, then linear on the plateau once 0 °C is reached
			double temperature=before.joules()/capacity;
			if(equilibrium>0){
				// Solves the exponential for 0 °C, which is reachable only when equilibrium is
				// above zero.
				double reachesZero=capacity/conductance*Math.log1p(-temperature/equilibrium);
				if(seconds>=reachesZero){
					double remaining=seconds-reachesZero;
					return new Parcel(before.waterEquivalent(),Math.min(limit,rateAtZero*remaining));
				}
			}
			// Clamped at 0 so the result stays solid; crossing zero is handled above.
			double next=temperature+(equilibrium-temperature)*-Math.expm1(-conductance*seconds/capacity);
			return new Parcel(before.waterEquivalent(),Math.min(0,next)*capacity);
		}
		if(rateAtZero>=0)//on the fusion plateau with net heat gain: linear up to fully melted
			return new Parcel(before.waterEquivalent(),Math.min(limit,before.joules()+rateAtZero*seconds));
		// Seconds until the plateau enthalpy drains to 0 under net loss.
		double reachesSolid=before.joules()/(-rateAtZero);
		if(seconds<=reachesSolid)return new Parcel(before.waterEquivalent(),Math.max(0,before.joules()+rateAtZero*seconds));
		double remaining=seconds-reachesSolid;
		// After solidifying, cools from 0 °C toward the negative equilibrium.
		double temperature=equilibrium*-Math.expm1(-conductance*remaining/capacity);
		return new Parcel(before.waterEquivalent(),temperature*capacity);
	}

	private WaterEnthalpy(){}
}
