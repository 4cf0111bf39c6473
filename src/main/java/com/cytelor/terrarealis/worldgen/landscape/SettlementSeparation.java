/*
 * Keeps planned structures clear of towns and judges terrain for fixed-template sites. bounds
 * merges a town's centre, house corners, roads, lanes, fields and fort into one Bounds box. nearby
 * asks a TownSource for every region in a padded window and keeps towns whose box, widened by a
 * margin, touches the query area. The seed overloads plug SettlementPlanner.towns in as that
 * source. The two fit checks sample a Surface and fail on the first unsuitable column.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import java.util.ArrayList;
import java.util.List;

public final class SettlementSeparation {
	/**
	 * MAX_TOWN_REACH pads the region window in nearby, so a town held by a neighbouring region is
	 * still fetched when its footprint reaches the query area.
	 */
	public static final int HOSTILE_BUFFER = 96, HABITATION_BUFFER = 64, SURFACE_BUFFER = 24, MAX_TOWN_REACH = 2048;

	private SettlementSeparation() {
	}

	@FunctionalInterface
	public interface TownSource {
		List<SettlementPlanner.Town> inRegion(int regionX, int regionZ);
	}

	public static Bounds bounds(SettlementPlanner.Town town) {
		Bounds result = new Bounds(town.x() - 12, town.z() - 12, town.x() + 12, town.z() + 12);
		for (SettlementPlanner.House house : town.houses())
			for (int x : new int[] {-6, house.width()})
				for (int z : new int[] {-5, house.depth()}) {
					int wx = house.worldX(x, z), wz = house.worldZ(x, z);
					result = result.include(new Bounds(wx - 1, wz - 1, wx + 1, wz + 1));
				}
		for (SettlementPlanner.Road road : town.roads())
			result = result.include(roadBounds(road));
		for (SettlementPlanner.Road lane : town.infrastructure().lanes())
			result = result.include(roadBounds(lane));
		for (SettlementInfrastructure.Field field : town.infrastructure().fields())
			result = result.include(new Bounds(field.x() - 1, field.z() - 1,
				field.x() + field.width(), field.z() + field.depth()));
		SettlementInfrastructure.Fort fort = town.infrastructure().fort();
		if (fort != null) result = result.include(new Bounds(
			fort.minX() - 4, fort.minZ() - 4, fort.maxX() + 4, fort.maxZ() + 4));
		return result;
	}

	private static Bounds roadBounds(SettlementPlanner.Road road) {
		// Takes the box spanned by the two endpoints and pads it by the road width plus two; for
		// example, a width-3 road from (10,40) to (30,20) gives 5,15 to 35,45.
		return new Bounds(Math.min(road.ax(), road.bx()), Math.min(road.az(), road.bz()),
			Math.max(road.ax(), road.bx()), Math.max(road.az(), road.bz())).expand(road.width() + 2.0);
	}

	public static boolean conflicts(Bounds structure, int buffer, TownSource source) {
		return !nearby(structure, buffer, source).isEmpty();
	}

	public static List<SettlementPlanner.Town> nearby(Bounds area, int margin, TownSource source) {
		if (margin < 0) throw new IllegalArgumentException("Negative reservation margin");
		Bounds search = area.expand(MAX_TOWN_REACH + margin);
		int minX = region(search.minX()), maxX = region(search.maxX());
		int minZ = region(search.minZ()), maxZ = region(search.maxZ());
		ArrayList<SettlementPlanner.Town> result = new ArrayList<>();
		for (int regionZ = minZ; regionZ <= maxZ; regionZ++)
			for (int regionX = minX; regionX <= maxX; regionX++)
				for (SettlementPlanner.Town town : source.inRegion(regionX, regionZ))
					if (area.intersects(bounds(town).expand(margin))) result.add(town);
		return List.copyOf(result);
	}

	public static List<SettlementPlanner.Town> nearby(long seed, Bounds area, int margin) {
		return nearby(area, margin, (x, z) -> SettlementPlanner.towns(seed, x, z));
	}

	public static boolean conflicts(long seed, Bounds structure, int buffer) {
		return conflicts(structure, buffer, (x, z) -> SettlementPlanner.towns(seed, x, z));
	}

	private static int region(double coordinate) {
		// Flooring before the division sends negative coordinates to the lower region: -0.5 floors
		// to -1, which floorDiv keeps in region -1 rather than 0 for a positive REGION.
		return Math.floorDiv((int) Math.floor(coordinate), WatershedAtlas.REGION);
	}

	public record Bounds(double minX, double minZ, double maxX, double maxZ) {
		/**
		 * Besides bad input, this also rejects an expand whose negative margin exceeds half the
		 * width or depth.
		 */
		public Bounds {
			if (!Double.isFinite(minX) || !Double.isFinite(minZ) || !Double.isFinite(maxX) || !Double.isFinite(maxZ)
				|| maxX < minX || maxZ < minZ)
				throw new IllegalArgumentException("Invalid structure bounds");
		}

		public Bounds expand(double margin) {
			return new Bounds(minX - margin, minZ - margin, maxX + margin, maxZ + margin);
		}

		public boolean intersects(Bounds other) {
			return minX <= other.maxX && maxX >= other.minX && minZ <= other.maxZ && maxZ >= other.minZ;
		}

		public Bounds include(Bounds other) {
			return new Bounds(Math.min(minX, other.minX), Math.min(minZ, other.minZ),
				Math.max(maxX, other.maxX), Math.max(maxZ, other.maxZ));
		}
	}

	/** Accepts only a compact, sufficiently flat, dry site. */
	public static boolean templateSiteFits(SettlementPlanner.Surface terrain, Bounds area, int floor) {
		// Counts inclusive integer columns, so a 256 by 256 area is the largest square accepted.
		if ((area.maxX() - area.minX() + 1) * (area.maxZ() - area.minZ() + 1) > 65_536)
			return false;
		double low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
		for (int z = (int) Math.floor(area.minZ()); z <= Math.ceil(area.maxZ()); z++)
			for (int x = (int) Math.floor(area.minX()); x <= Math.ceil(area.maxX()); x++) {
				var column = terrain.sample(x, z);
				if (!SettlementSiteRules.dry(column)) return false;
				int ground = (int) Math.floor(column.ground());
				// With floor 70, ground 69.4 passes as 69, but 67.9 fails as 67.
				if (ground > floor || ground < floor - 2) return false;
				low = Math.min(low, column.ground());
				high = Math.max(high, column.ground());
			}
		return high - low <= 3.0;
	}
	/** Accepts only a compact, gently descending four-block approach for the entrance. */
	public static boolean entranceFits(SettlementPlanner.Surface terrain, int x, int z, int doorY,
	                                   int dx, int dz) {
		// Walks four steps out along dx, dz from the door, sampling the centre column and one to
		// each side across the path; previous holds the highest ground of the last step.
		int previous = doorY - 1;
		for (int distance = 1; distance <= 4; distance++) {
			int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
			for (int side = -1; side <= 1; side++) {
				var column = terrain.sample(x + dx * distance - dz * side,
					z + dz * distance + dx * side);
				if (!SettlementSiteRules.dry(column)) return false;
				int ground = (int) Math.floor(column.ground());
				if (ground >= doorY || ground < doorY - 4) return false;
				low = Math.min(low, ground);
				high = Math.max(high, ground);
			}
			// Each step must be level within one block across and within one block of the step
			// before it. The first step must peak exactly one below the door, so doorY 70 needs a
			// highest column of 69.
			if (high - low > 1 || Math.abs(high - previous) > 1)
				return false;
			if ((distance == 1 && high != doorY - 1))
				return false;
			previous = high;
		}
		return true;
	}
}
