/*
 * Terrain tests for house placement: dry screens a single column, while fittedFloor and fitsHouse
 * scan a footprint plus a one-block ring around it and stop at the first unsuitable column.
 */
package com.cytelor.terrarealis.worldgen.landscape;

public final class SettlementSiteRules {
	private SettlementSiteRules() {
	}

	public static boolean dry(WatershedAtlas.Column column) {
		// A finite lava level marks lava, so only a NaN or infinite lava value counts as dry.
		return Double.isFinite(column.ground()) && !column.wet() && !column.volcanic()
			&& !Double.isFinite(column.lava());
	}

	public static double fittedFloor(SettlementPlanner.Surface terrain, int x, int z, int width, int depth) {
		double low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
		for (int dz = -1; dz <= depth; dz++)
			for (int dx = -1; dx <= width; dx++) {
				var column = terrain.sample(x + dx, z + dz);
				if (!dry(column) || column.ground() < 69.0) return Double.NaN;
				low = Math.min(low, column.ground());
				high = Math.max(high, column.ground());
			}
		// Returns the highest ground rounded up when the spread is at most three; for example,
		// grounds from 70.2 to 72.5 give 73. Otherwise it returns NaN, as it does for any column
		// below 69.
		return high - low <= 3.0 ? Math.ceil(high) : Double.NaN;
	}

	public static boolean fitsHouse(SettlementPlanner.Surface terrain, SettlementPlanner.House house) {
		for (int z = -1; z <= house.depth(); z++)
			for (int x = -1; x <= house.width(); x++) {
				var column = terrain.sample(house.worldX(x, z), house.worldZ(x, z));
				if (!dry(column)) return false;
				if (x >= 0 && x < house.width() && z >= 0 && z < house.depth()
					&& (column.ground() > house.floor() || column.ground() < house.floor() - 4))
					return false;
			}
		// The five rows in front of the house must also be dry and within three blocks of the
		// floor.
		for (int z = -5; z < 0; z++)
			for (int x = 0; x < house.width(); x++) {
				var column = terrain.sample(house.worldX(x, z), house.worldZ(x, z));
				if (!dry(column) || Math.abs(column.ground() - house.floor()) > 3.0) return false;
			}
		return true;
	}
}
