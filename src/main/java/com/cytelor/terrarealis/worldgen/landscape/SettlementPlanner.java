/*
 * Plans up to five towns per region from a world seed and caches the immutable result per seed and
 * region. towns() scores a coarse grid of candidate plazas, runs layout() on each site that beats
 * the current best, and attaches infrastructure to each winner. layout() grows curving roads
 * outward in segments checked by planRoad(), places houses beside them, then reassigns house kinds
 * by distance from the plaza. planRoad() either approves a dry segment or fits an arched Crossing
 * over a river. occupied() then answers whether a block is taken by any part of a finished town.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Procedural settlement layout. Towns grow outward along road branches from a
 * central plaza, and houses are only kept after their footprint passes the site
 * checks. Different house types have their own plan dimensions, storeys and named function.
 */
public final class SettlementPlanner {
    public enum Kind { COTTAGE, TOWNHOUSE, INN, SMITHY, GRANARY, HALL, BAKERY, WEAVER, STOREHOUSE }

    /** A certified house site. */
    public record House(int x, int z, int floor, int style, int width, int depth,
                        int rotation, int storeys, Kind kind) {
        /**
         * Odd rotations swap the plan axes: width 7, depth 11 at rotation 1 gives spanX 11 and
         * spanZ 7.
         */
        public int spanX() { return rotation % 2 == 0 ? width : depth; }
        public int spanZ() { return rotation % 2 == 0 ? depth : width; }

        /**
         * Local house x,z coordinates transformed into world coordinates.
         * Grid indices {@code {0, length-1}} remain on the four façades after rotation.
         */
        public int worldX(int localX, int localZ) {
            // Rotation values other than 0 to 2 fall to the default branch and act as rotation 3.
            // Example: width 7, depth 9, rotation 1, local (3, -1) gives x + 9, one block past the
            // far edge of the 9-wide span.
            return x + switch (rotation) {
                case 0 -> localX;
                case 1 -> depth - 1 - localZ;
                case 2 -> width - 1 - localX;
                default -> localZ;
            };
        }

        /**
         * Local z = -1 always lands one block outside the footprint on the front side; at rotation
         * 0 that is z - 1.
         */
        public int worldZ(int localX, int localZ) {
            return z + switch (rotation) {
                case 0 -> localZ;
                case 1 -> localX;
                case 2 -> depth - 1 - localZ;
                default -> width - 1 - localX;
            };
        }
    }

    /**
     * A certified path. Bridge records define the exact deck curve: every bank is
     * within one block of the carriageway and every water channel has clear space.
     */
    public record Road(double ax, double az, double bx, double bz, double width, Crossing crossing) {
        /**
         * Builds a road with a null crossing, meaning no bridge.
         */
        public Road(double ax, double az, double bx, double bz, double width) { this(ax, az, bx, bz, width, null); }

        /** Distance along the road from its origin, in blocks. */
        public double station(double x, double z) {
            // Projects onto the road direction without clamping, so points before the origin are
            // negative and points past b exceed the length. Example: road (0,0) to (10,0), point
            // (4,3) gives 4.
            double length = Math.hypot(bx - ax, bz - az);
            return ((x - ax) * (bx - ax) + (z - az) * (bz - az)) / length;
        }

        public double distance(double x, double z) {
            double ux = bx - ax, uz = bz - az;
            double length2 = ux * ux + uz * uz;
            // t is clamped to 0..1, so this is distance to the segment, not the line; a
            // zero-length road measures from a. Example: road (0,0) to (10,0), point (13,4) gives
            // t 1 and distance 5.
            double t = length2 == 0. ? 0. :
                    Math.max(0., Math.min(1., ((x - ax) * ux + (z - az) * uz) / length2));
            return Math.hypot(x - (ax + t * ux), z - (az + t * uz));
        }
    }

    /** Height profile of an approved arched bridge. */
    public record Crossing(double length, double deckStart, double deckEnd, int bankA, int bankB, int deck) {
        /**
         * Ramps linearly from bankA at station 0 to the deck at deckStart, stays flat to deckEnd,
         * then ramps to bankB at length; stations outside 0..length are clamped. Example: length
         * 40, deck 10 to 30, banks 64 and 66, deck 70: station 5 gives 67, station 35 gives 68.
         */
        public int height(double station) {
            if (station < deckStart) return (int) Math.round(bankA + (deck - bankA)
                    * Math.max(0., station) / deckStart);
            if (station > deckEnd) return (int) Math.round(deck + (bankB - deck)
                    * (Math.min(length, station) - deckEnd) / (length - deckEnd));
            return deck;
        }
    }

    public record Town(int x, int z, int plots, List<House> houses, List<Road> roads,
                       SettlementInfrastructure.Plan infrastructure) {
        /**
         * Used by layout(), before towns() has planned the infrastructure.
         */
        public Town(int x, int z, int plots, List<House> houses, List<Road> roads) {
            this(x, z, plots, houses, roads, SettlementInfrastructure.Plan.EMPTY);
        }

        /**
         * Takes the largest x or z offset from the centre over house far edges, each road's b end,
         * field extents, fort bounds plus 8, and lane ends, with a floor of 12, then adds 8.
         * Example: one house at x + 20 with spanX 9 gives 29, so 37.
         */
        public int radius() {
            int value = 12;
            for (House house : houses) value = Math.max(value, Math.max(
                    Math.max(Math.abs(house.x - x), Math.abs(house.x + house.spanX() - x)),
                    Math.max(Math.abs(house.z - z), Math.abs(house.z + house.spanZ() - z))));
            for (Road road : roads) value = Math.max(value, (int) Math.max(Math.abs(road.bx - x),
                    Math.abs(road.bz - z)));
            for (SettlementInfrastructure.Field field : infrastructure.fields()) value = Math.max(value,
                    Math.max(Math.abs(field.x() - x) + field.width(), Math.abs(field.z() - z) + field.depth()));
            if (infrastructure.fort() != null) {
                SettlementInfrastructure.Fort fort = infrastructure.fort();
                value = Math.max(value, Math.max(Math.max(Math.abs(fort.minX() - x),
                        Math.abs(fort.maxX() - x)), Math.max(Math.abs(fort.minZ() - z),
                        Math.abs(fort.maxZ() - z))) + 8);
            }
            for (Road lane : infrastructure.lanes()) value = Math.max(value, (int) Math.max(
                    Math.abs(lane.bx() - x), Math.abs(lane.bz() - z)));
            return value + 8;
        }
        /**
         * A fort takes precedence over size; otherwise the name steps at 80, 20 and 12 houses, so
         * 15 houses without a fort gives the fourth tier.
         */
        public String name() {
            return infrastructure.fort() != null ? "città fortificata" : houses.size() >= 80
                    ? "grande città di mercato"
                    : houses.size() >= 20 ? "città di mercato" : houses.size() >= 12 ? "cittadina artigiana" : "borgo agricolo";
        }
    }

    /**
     * Walks ceil(length) + 1 stations across a band of ceil(width + 2) blocks each side; volcanic,
     * lava or sea columns reject the road outright. Without water the dry-slope verdict decides;
     * with water that verdict is ignored and a bridge is fitted and checked for clearance instead.
     */
    public static Road planRoad(Surface surface, double ax, double az, double bx, double bz, double width) {
        double dx = bx - ax, dz = bz - az, length = Math.hypot(dx, dz);
        // Also keeps the unit vector below from dividing by zero.
        if (length < 1) return null;
        double ux = dx / length, uz = dz / length;
        int steps = (int) Math.ceil(length);
        // firstWet past the last station and lastWet -1 mean no wet station yet.
        int firstWet = steps + 1, lastWet = -1;
        int endA = 0, endB = 0;
        // previous starts as NaN so the first station skips the step test.
        double maxWater = -Double.MAX_VALUE, previous = Double.NaN;
        boolean approved = true;
        for (int i = 0; i <= steps; i++) {
            double distance = length * i / steps;
            double min = Double.POSITIVE_INFINITY, max = -Double.MAX_VALUE;
            boolean wet = false;
            // Offsets run along the perpendicular (-uz, ux); width 2.5 gives -5..5, eleven columns
            // per station.
            for (int lateral = -(int) Math.ceil(width + 2); lateral <= Math.ceil(width + 2); lateral++) {
                int x = (int) Math.round(ax + ux * distance - uz * lateral);
                int z = (int) Math.round(az + uz * distance + ux * lateral);
                WatershedAtlas.Column c = surface.sample(x, z);
                if (c.volcanic() || Double.isFinite(c.lava())) return null;
                min = Math.min(min, c.ground());
                max = Math.max(max, c.ground());
                if (c.wet()) {
                    wet = true;
                    maxWater = Math.max(maxWater, c.water());
                    if (c.water() <= WatershedAtlas.SEA) return null;
                }
            }
            if (wet) {
                firstWet = Math.min(firstWet, i);
                lastWet = i;
            } else if (max - min > 2.0 || Double.isFinite(previous) && Math.abs(max - previous) > 1.0) {
                approved = false;
            }
            previous = max;
            // Floors of the band tops at both ends become the bank heights of any bridge.
            if (i == 0) endA = (int) Math.floor(max);
            if (i == steps) endB = (int) Math.floor(max);
        }

        if (lastWet < 0) return approved ? new Road(ax, az, bx, bz, width) : null;
        int wetSteps = lastWet - firstWet;
        // At most 32 wet stations, with at least four stations of dry approach at each end.
        if (wetSteps > 32 || firstWet < 4 || lastWet > steps - 4) return null;
        // The deck reaches two stations past the water on each side. Example: length 40, water at
        // stations 15..24 gives deck 13..26.
        double deckStart = length * (firstWet - 2) / steps;
        double deckEnd = length * (lastWet + 2) / steps;
        int deck = (int) Math.floor(maxWater) + 3;
        // The deck may not sit below either bank, and each ramp may rise at most half its length:
        // bank 64 to deck 70 needs deckStart of at least 12.
        if (deck < endA || deck < endB || deck - endA > deckStart * .5
                || deck - endB > (length - deckEnd) * .5) return null;
        Crossing crossing = new Crossing(length, deckStart, deckEnd, endA, endB, deck);
        // Second pass over the same band: no ground more than 1 above the arch, and water must
        // stay at least 2 below it.
        for (int i = 0; i <= steps; i++) {
            for (int lateral = -(int) Math.ceil(width + 2); lateral <= Math.ceil(width + 2); lateral++) {
                double distance = length * i / steps;
                int x = (int) Math.round(ax + ux * distance - uz * lateral);
                int z = (int) Math.round(az + uz * distance + ux * lateral);
                WatershedAtlas.Column c = surface.sample(x, z);
                int arch = crossing.height(distance);
                if (c.ground() > arch + 1 || c.wet() && c.water() > arch - 2) return null;
            }
        }
        return new Road(ax, az, bx, bz, width, crossing);
    }

    @FunctionalInterface
    public interface Surface { WatershedAtlas.Column sample(int x, int z); }

    private record Key(long seed, int x, int z) {}
    /**
     * Access order is on, so get() moves an entry to the end and the first key is the least
     * recently used; only towns() touches it, under the class lock.
     */
    private static final Map<Key, List<Town>> CACHE = new LinkedHashMap<>(16, .75f, true);

    public static synchronized List<Town> towns(long seed, int rx, int rz) {
        Key key = new Key(seed, rx, rz);
        List<Town> cached = CACHE.get(key);
        if (cached != null) return cached;

        WatershedAtlas atlas = WatershedAtlas.of(seed);
        List<Town> result = new ArrayList<>();
        for (int district = 0; district < 5; district++) {
            // District zero gets 11 plots for one in three hash residues, else 7; quadrant
            // districts get 5.
            int plots = district == 0 ? (Math.floorMod(WatershedAtlas.hash(seed, rx, rz), 3) == 0 ? 11 : 7) : 5;
            Town best = null;
            double bestScore = Double.POSITIVE_INFINITY;
            // District zero searches the whole region; every later district searches one quadrant.
            for (int z = 512; z < 7680; z += 96) for (int x = 512; x < 7680; x += 96) {
                // Quadrant index: x at or past 4096 adds 1 and z at or past 4096 adds 2, so
                // districts 1 to 4 cover quadrants 0 to 3.
                if (district > 0 && ((x >= 4096 ? 1 : 0) + (z >= 4096 ? 2 : 0)) != district - 1) continue;
                // The grid steps 96 blocks from 512 to 7616, 75 positions per axis.
                int wx = rx * WatershedAtlas.REGION + x, wz = rz * WatershedAtlas.REGION + z;
                WatershedAtlas.Column c = atlas.sample(wx, wz);
                if (c.wet() || c.ground() < 70 || c.ground() > 200) continue;
                boolean farEnough = true;
                // Spacing is checked only against towns already accepted for this region.
                for (Town town : result) if (Math.hypot(wx - town.x, wz - town.z) < 650) farEnough = false;
                if (!farEnough) continue;
                // Slope compares ground 24 blocks east and 24 blocks south with the centre.
                double slope = Math.abs(atlas.sample(wx + 24, wz).ground() - c.ground())
                        + Math.abs(atlas.sample(wx, wz + 24).ground() - c.ground());
                // Lower is better. Example: slope 2 at ground 100 scores 16 + 10 = 26.
                double score = slope * 8 + c.ground() * .1;
                // Only candidates strictly better than the current best with slope at most 5 pay
                // for the water, plaza and layout checks.
                if (!(score >= bestScore) && !(slope > 5)) {
                    boolean hasWater = false;
                    // Needs fresh, non-volcanic water on a 5 by 5 grid spaced 128 within 256
                    // blocks.
                    for (int dz = -256; dz <= 256 && !hasWater; dz += 128)
                        for (int dx = -256; dx <= 256; dx += 128) {
                            WatershedAtlas.Column water = atlas.sample(wx + dx, wz + dz);
                            if (water.wet() && water.water() > WatershedAtlas.SEA && !water.volcanic()) hasWater = true;
                        }
                    if (!hasWater) continue;
                    boolean flatPlaza = true;
                    // 121 samples over a 21-block square, all dry and within 2 of the centre
                    // ground.
                    for (int dz = -10; dz <= 10; dz += 2) for (int dx = -10; dx <= 10; dx += 2) {
                        WatershedAtlas.Column near = atlas.sample(wx + dx, wz + dz);
                        if (near.wet() || Math.abs(near.ground() - c.ground()) > 2) flatPlaza = false;
                    }
                    if (!flatPlaza) continue;
                    Town candidate = layout(atlas, wx, wz, plots);
                    // The layout must reach 12 houses for 7 or more plots, otherwise 5, before it
                    // can become the best.
                    if (candidate.houses.size() >= (plots >= 7 ? 12 : 5)) { best = candidate; bestScore = score; }
                }
            }
            if (best != null) {
                // Only a district-zero town of at least 25 houses may grow; it needs more than 75%
                // of 121 samples fertile, so at least 91. A sample counts when dry, non-volcanic,
                // warmer than 6, humidity above 0.30, and within 2 blocks of ground 16 blocks
                // diagonally away.
                if (district == 0 && best.houses.size() >= 25) {
                    int fertile = 0, samples = 0;
                    for (int dz = -320; dz <= 320; dz += 64)
                        for (int dx = -320; dx <= 320; dx += 64) {
                            WatershedAtlas.Column a = atlas.sample(best.x + dx, best.z + dz);
                            WatershedAtlas.Column b = atlas.sample(best.x + dx + 16, best.z + dz + 16);
                            samples++;
                            if (!a.wet() && !a.volcanic() && a.temperature() > 6 && a.humidity() > .30
                                    && Math.abs(a.ground() - b.ground()) < 2) fertile++;
                        }
                    if (fertile > samples * .75) {
                        // Seventeen plots gives 12 branches of up to 24 segments; the result
                        // replaces the town only if it has more houses.
                        Town grown = layout(atlas, best.x, best.z, 17);
                        if (grown.houses.size() > best.houses.size()) best = grown;
                    }
                }
                // Infrastructure is planned from the finished layout, and the town is rebuilt to
                // carry it.
                var infrastructure = SettlementInfrastructure.plan(atlas::sample, best);
                result.add(new Town(best.x, best.z, best.plots, best.houses, best.roads, infrastructure));
            }
        }
        // Cached lists are shared by every caller, hence the immutable copy.
        result = List.copyOf(result);
        CACHE.put(key, result);
        // Beyond 32 entries the least recently used one is dropped.
        if (CACHE.size() > 32) CACHE.remove(CACHE.keySet().iterator().next());
        return result;
    }

    private static Town layout(WatershedAtlas atlas, int cx, int cz, int plots) {
        List<Road> all = new ArrayList<>();
        List<House> houses = new ArrayList<>();
        // Five plots give 3 branches of 6 segments, 7 give 5 of 8, 11 give 7 of 10, 17 give 12 of
        // 24.
        int branches = plots >= 17 ? 12 : plots >= 11 ? 7 : plots >= 7 ? 5 : 3;
        int maximumRoadSteps = plots >= 17 ? 24 : plots >= 11 ? 10 : plots >= 7 ? 8 : 6;
        // Gives a start heading from 0 to 6.282 radians, spread evenly over the branches below.
        double firstAngle = Math.floorMod(WatershedAtlas.hash(atlas.seed, cx, cz), 6283) / 1000.;
        for (int branch = 0; branch < branches; branch++) {
            double angle = firstAngle + branch * Math.PI * 2 / branches;
            double x = cx, z = cz;
            for (int step = 0; step < maximumRoadSteps; step++) {
                double bestX = x, bestZ = z, bestAngle = angle, bestScore = Double.POSITIVE_INFINITY;
                Road bestRoad = null;
                double currentGround = atlas.sample((int) x, (int) z).ground();
                // Tries five headings 0.15 radians apart, all shifted by a noise term of up to
                // 0.10 scale.
                for (int change = -2; change <= 2; change++) {
                    double candidateAngle = angle + change * .15
                            + .10 * WatershedAtlas.noise(atlas.seed + 311L, x / 70., z / 70.);
                    // The first two segments of every branch are wider near the plaza.
                    double roadWidth = step < 2 ? 2.5 : plots >= 7 ? 1.8 : 1.3;
                    // A dry segment can only win at length 12; 24 to 60 are reached only when
                    // shorter lengths fail, and count only if they bridge water.
                    for (int length = 12; length <= 60; length += 12) {
                        double nx = x + Math.cos(candidateAngle) * length;
                        double nz = z + Math.sin(candidateAngle) * length;
                        Road road = planRoad(atlas::sample, x, z, nx, nz, roadWidth);
                        if (road == null) continue;
                        // Only the shortest viable segment is used, unless a longer one bridges water.
                        if (length > 12 && road.crossing() == null) break;
                        // Example: rise 2, one step of turn, length 36 scores 6 + 0.25 + 0.96 =
                        // 7.21.
                        double score = Math.abs(atlas.sample((int) nx, (int) nz).ground() - currentGround) * 3
                                + Math.abs(change) * .25 + (length - 12) * .04;
                        if (score < bestScore) {
                            bestScore = score;
                            bestX = nx;
                            bestZ = nz;
                            bestAngle = candidateAngle;
                            bestRoad = road;
                        }
                        // The first usable length ends the search for this heading.
                        break;
                    }
                }
                // No heading produced a road, so this branch ends early.
                if (!Double.isFinite(bestScore)) break;
                all.add(bestRoad);
                // The next segment starts at the chosen end and follows its heading, so branches
                // curve.
                x = bestX; z = bestZ; angle = bestAngle;
            }
        }

        // Fixed before any access lane is added, so frontage and clearance below use trunk
        // segments only.
        List<Road> roads = List.copyOf(all);
        int frontageCounter = 0;
        for (Road road : roads) {
            // Bridges and segments ending within 25 blocks of the plaza take no houses.
            if (road.crossing() != null || Math.hypot(road.bx - cx, road.bz - cz) < 25) continue;
            frontageCounter++;
            // Of the eligible segments, only odd-numbered ones get houses.
            if (frontageCounter % 2 == 0) continue;
            double length = Math.hypot(road.bx - road.ax, road.bz - road.az);
            for (int side : new int[]{-1, 1}) {
                // Unit normal to the segment; side -1 and 1 place houses on both sides, 12 blocks
                // from its midpoint.
                double px = -(road.bz - road.az) / length * side;
                double pz = (road.bx - road.ax) / length * side;
                int hx = (int) Math.round((road.ax + road.bx) * .5 + px * 12);
                int hz = (int) Math.round((road.az + road.bz) * .5 + pz * 12);
                long salt = WatershedAtlas.hash(atlas.seed, hx, hz);
                // A provisional kind by placement order; it only sets the footprint here, as kinds
                // and storeys are reassigned after sorting. A small town's first house falls
                // through to the salt-based kinds.
                Kind kind = houses.isEmpty() && plots >= 7 ? Kind.HALL
                        : houses.size() == 1 ? Kind.INN
                        : houses.size() == 2 ? Kind.SMITHY
                        : houses.size() == 3 ? Kind.GRANARY
                        : houses.size() == 4 ? Kind.BAKERY
                        : houses.size() == 6 ? Kind.WEAVER
                        : houses.size() == 8 && plots >= 7 ? Kind.STOREHOUSE
                        : Math.floorMod(salt, 3) == 0 ? Kind.TOWNHOUSE : Kind.COTTAGE;
                // Hall and inn are 11 wide; others are 7 or 9 wide and 9, 11 or 13 deep from
                // separate salt bits.
                int width = kind == Kind.HALL || kind == Kind.INN ? 11 : 7 + 2 * Math.floorMod(salt, 2);
                int depth = kind == Kind.HALL ? 15 : kind == Kind.INN ? 13 : 9 + 2 * Math.floorMod(salt >>> 3, 3);
                // Picks the rotation whose local z = -1 front faces back toward the road, e.g. px
                // > 0 gives rotation 3 with the front at x - 1.
                int rotation = Math.abs(px) > Math.abs(pz) ? (px > 0 ? 3 : 1) : (pz > 0 ? 0 : 2);
                int spanX = rotation % 2 == 0 ? width : depth, spanZ = rotation % 2 == 0 ? depth : width;
                // Centres the footprint: width 7, depth 9, rotation 1 gives minX hx - 4, minZ hz -
                // 3.
                int minX = hx - spanX / 2, minZ = hz - spanZ / 2;
                boolean fits = true;
                // Keeps a 3-block gap to every house already placed.
                for (House other : houses) if (minX - 3 < other.x + other.spanX() && minX + spanX + 3 > other.x
                        && minZ - 3 < other.z + other.spanZ() && minZ + spanZ + 3 > other.z) fits = false;
                for (Road street : roads) {
                    // Samples each trunk segment at 13 evenly spaced points; any point within 2
                    // blocks of the footprint rejects it.
                    for (int t = 0; t <= 12 && fits; t++) {
                        double sx = street.ax + (street.bx - street.ax) * t / 12.;
                        double sz = street.az + (street.bz - street.az) * t / 12.;
                        if (sx > minX - 2 && sx < minX + spanX + 2 && sz > minZ - 2 && sz < minZ + spanZ + 2) fits = false;
                    }
                }
                if (!fits) continue;
                double floor = SettlementSiteRules.fittedFloor(atlas::sample, minX, minZ, spanX, spanZ);
                // A non-finite floor means the site rules found no buildable level.
                if (!Double.isFinite(floor)) continue;
                int style = atlas.sample(hx, hz).temperature() < 8 ? 0
                        : atlas.sample(hx, hz).temperature() > 22 ? 2 : 1;
                int storeys = kind == Kind.INN || kind == Kind.HALL || kind == Kind.TOWNHOUSE ? 2 : 1;
                House house = new House(minX, minZ, (int) floor, style, width, depth, rotation, storeys, kind);
                // Every house needs an access lane from the road; bridged lanes are rejected.
                double midX = (road.ax + road.bx) * .5, midZ = (road.az + road.bz) * .5;
                // Lane from the segment midpoint to the block in front of the door centre, local
                // (width / 2, -1).
                Road access = planRoad(atlas::sample, midX, midZ,
                        house.worldX(width / 2, -1), house.worldZ(width / 2, -1), 1.);
                // A rejected house adds neither itself nor its lane.
                if (access == null || access.crossing() != null
                        || !SettlementSiteRules.fitsHouse(atlas::sample, house)) continue;
                houses.add(house);
                all.add(access);
            }
        }

        List<House> sorted = new ArrayList<>(houses);
        // Ordered by distance from the plaza; ranks below index into this order.
        sorted.sort(Comparator.comparingDouble(h -> Math.hypot(h.x() - cx, h.z() - cz)));
        Map<House, Kind> roles = new HashMap<>();
        // Fixed roles: nearest, second, third and fourth nearest, farthest, second farthest and,
        // above 14 houses, third farthest.
        if (!sorted.isEmpty()) roles.put(sorted.getFirst(), plots >= 7 ? Kind.HALL : Kind.INN);
        if (sorted.size() > 1) roles.put(sorted.get(1), plots >= 7 ? Kind.INN : Kind.BAKERY);
        if (sorted.size() > 2) roles.put(sorted.getLast(), Kind.GRANARY);
        if (sorted.size() > 3) roles.put(sorted.get(sorted.size() - 2), Kind.SMITHY);
        if (sorted.size() > 5) roles.put(sorted.get(2), Kind.BAKERY);
        if (sorted.size() > 7) roles.put(sorted.get(3), Kind.WEAVER);
        if (sorted.size() > 14) roles.put(sorted.get(sorted.size() - 3), Kind.STOREHOUSE);
        List<House> finished = new ArrayList<>();
        for (House house : houses) {
            // Rank is found by record equality.
            int rank = sorted.indexOf(house);
            // From rank 10: multiples of 20 become inns, other multiples of 10 bakeries, ranks
            // ending in 5 weavers, and remaining multiples of 11 granaries. Example: rank 22 gives
            // a granary.
            Kind rankKind = rank >= 10 && rank % 20 == 0 ? Kind.INN
                    : rank >= 10 && rank % 10 == 0 ? Kind.BAKERY
                    : rank >= 10 && rank % 10 == 5 ? Kind.WEAVER
                    : rank >= 10 && rank % 11 == 0 ? Kind.GRANARY : null;
            // Fixed roles override rank kinds; the rest are townhouse or cottage from a position
            // hash.
            Kind kind = roles.getOrDefault(house, rankKind != null ? rankKind
                    : Math.floorMod(WatershedAtlas.hash(atlas.seed, house.x, house.z), 3) == 0
                    ? Kind.TOWNHOUSE : Kind.COTTAGE);
            int storeys = kind == Kind.INN || kind == Kind.HALL || kind == Kind.TOWNHOUSE ? 2 : 1;
            // Footprint, floor, style and rotation stay as placed; only kind and storeys change.
            finished.add(new House(house.x, house.z, house.floor, house.style,
                    house.width, house.depth, house.rotation, storeys, kind));
        }
        // Roads now include the access lanes; infrastructure is left empty here.
        return new Town(cx, cz, plots, List.copyOf(finished), List.copyOf(all));
    }

    /**
     * True inside the infrastructure's margin, within 9 + margin of the plaza centre, inside any
     * house footprint grown by margin, or within road width + margin of any segment, lanes
     * included.
     */
    public static boolean occupied(Town town, int x, int z, int margin) {
        if (town.infrastructure.occupied(x, z, margin)) return true;
        if (Math.hypot(x - town.x, z - town.z) < 9 + margin) return true;
        for (House house : town.houses)
            if (x >= house.x - margin && x < house.x + house.spanX() + margin
                    && z >= house.z - margin && z < house.z + house.spanZ() + margin) return true;
        for (Road road : town.roads) if (road.distance(x, z) < road.width + margin) return true;
        return false;
    }

    private SettlementPlanner() {}
}
