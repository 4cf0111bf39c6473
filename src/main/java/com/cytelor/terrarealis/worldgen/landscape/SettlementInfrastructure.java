/*
 * Lays out farm fields around a planned town and, for large towns, a rectangular fort wall. `plan`
 * places up to a target count of 13×17 fields off the ends of non-crossing roads, each linked by a
 * lane. It keeps only those that sit on flat, dry, temperate, humid ground clear of the town,
 * other fields and houses. Only after fields exist does `fort` try growing paddings around houses
 * and roads. `fort` rejects wall rings that are uneven, wet or touch fields, then picks gates and
 * links them to roads. On success, those link roads are appended to the caller's lane list.
 * `Plan.occupied` lets later placement avoid all of these.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import java.util.ArrayList;
import java.util.List;

/** Clustered field plots and a periphery-derived fort plan, with no block primitives. */
public final class SettlementInfrastructure {
    public record Field(int x, int z, int y, int width, int depth) {}

    public record Gate(int x, int z, boolean alongX, int ground) {}

    public record Fort(int minX, int minZ, int maxX, int maxZ, int deck, List<Gate> gates) {}

    public record Plan(List<Field> fields, List<SettlementPlanner.Road> lanes, Fort fort) {
        public static final Plan EMPTY = new Plan(List.of(), List.of(), null);

        /**
         * A point is occupied if it lies in a field grown by `margin`, or within a lane's width
         * plus `margin`. It is also occupied inside the fort's wall band, which reaches 2 +
         * `margin` either side of each wall line; the fort interior itself is free.
         */
        public boolean occupied(int x, int z, int margin) {
            for (Field f : fields) if (x >= f.x - margin && x < f.x + f.width + margin
                    && z >= f.z - margin && z < f.z + f.depth + margin) return true;
            for (SettlementPlanner.Road r : lanes) if (r.distance(x, z) <= r.width() + margin) return true;
            return fort != null
                    && x >= fort.minX - 2 - margin && x <= fort.maxX + 2 + margin
                    && z >= fort.minZ - 2 - margin && z <= fort.maxZ + 2 + margin
                    && (Math.abs(x - fort.minX) <= 2 + margin || Math.abs(x - fort.maxX) <= 2 + margin
                    || Math.abs(z - fort.minZ) <= 2 + margin || Math.abs(z - fort.maxZ) <= 2 + margin);
        }
    }

    public static Plan plan(SettlementPlanner.Surface terrain, SettlementPlanner.Town town) {
        ArrayList<Field> fields = new ArrayList<>();
        ArrayList<SettlementPlanner.Road> lanes = new ArrayList<>();
        // Rounds houses/6 up, with a minimum of 2: 12 houses give (12 + 5) / 6 = 2 fields, and 30
        // give 5.
        int wanted = Math.max(2, (town.houses().size() + 5) / 6);
        for (SettlementPlanner.Road road : town.roads()) {
            if (fields.size() >= wanted) break;
            if (road.crossing() != null) continue;
            double length = Math.hypot(road.bx() - road.ax(), road.bz() - road.az());
            if (length < 8) continue;
            // Tries both sides of each road and four setbacks in turn, stopping once the target
            // count is reached.
            for (int side : new int[]{-1, 1}) for (int setback : new int[]{20, 40, 64, 88}) {
                if (fields.size() >= wanted) break;
                // Offsets the road's end point along the unit perpendicular (-dz, dx)/length. For
                // a road from (0,0) to (10,0) with side 1 and setback 20, the centre is (10, 20).
                int cx = (int) Math.round(road.bx() - (road.bz() - road.az()) / length * side * setback);
                int cz = (int) Math.round(road.bz() + (road.bx() - road.ax()) / length * side * setback);
                // Places the 13×17 field so that it spans cx-6..cx+6 and cz-8..cz+8 around the
                // computed centre.
                int x = cx - 6, z = cz - 8;
                double low = Double.POSITIVE_INFINITY, high = -Double.MAX_VALUE;
                boolean safe = true;
                // Checks the field plus a one-block border. The inner `break` ends only the row;
                // the `safe` test in the outer condition stops the rest.
                for (int dz = -1; dz <= 17 && safe; dz++) for (int dx = -1; dx <= 13; dx++) {
                    int wx = x + dx, wz = z + dz;
                    WatershedAtlas.Column c = terrain.sample(wx, wz);
                    if (c.wet() || c.volcanic() || c.temperature() < 4 || c.humidity() < .20
                            || SettlementPlanner.occupied(town, wx, wz, 2)) { safe = false; break; }
                    for (Field f : fields) if (wx >= f.x - 2 && wx < f.x + f.width + 2
                            && wz >= f.z - 2 && wz < f.z + f.depth + 2) safe = false;
                    low = Math.min(low, c.ground());
                    high = Math.max(high, c.ground());
                }
                // The ground may vary by at most 2 blocks across the checked area.
                if (!safe || high - low > 2) continue;
                // The lane runs from the road's end to the row just above the field's minimum-z
                // edge.
                SettlementPlanner.Road lane = SettlementPlanner.planRoad(terrain, road.bx(), road.bz(), cx, z - 1, 1);
                if (lane == null || lane.crossing() != null || hitsHouse(town, lane)) continue;
                Field field = new Field(x, z, (int) Math.round((low + high) / 2), 13, 17);
                // The new lane must not enter this field or any earlier field, and no earlier lane
                // may cross the new field.
                if (crossesField(lane, field) || fields.stream().anyMatch(f -> crossesField(lane, f))
                        || lanes.stream().anyMatch(r -> crossesField(r, field))) continue;
                fields.add(field);
                lanes.add(lane);
                if (fields.size() >= wanted) break;
            }
        }
        Fort fort = null;
        // A fort is attempted only for towns of 20 or more houses with at least two fields.
        // Paddings 12, 20, 28 and 36 are tried in order, and the first that works is kept.
        if (town.houses().size() >= 20 && fields.size() >= 2) for (int padding : new int[]{12, 20, 28, 36}) {
            fort = fort(terrain, town, fields, lanes, padding);
            if (fort != null) break;
        }
        return new Plan(List.copyOf(fields), List.copyOf(lanes), fort);
    }

    static boolean crossesField(SettlementPlanner.Road r, Field f) {
        // Samples the segment about once per block, with at least one step. Each sample is grown
        // by the road width and tested against the field shrunk by 1 on its low sides and 2 on its
        // high sides. A lane ending at f.z - 1 with width 1 reaches only f.z, so it does not
        // count.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(r.bx() - r.ax(), r.bz() - r.az())));
        for (int k = 0; k <= steps; k++) {
            double x = r.ax() + (r.bx() - r.ax()) * k / steps;
            double z = r.az() + (r.bz() - r.az()) * k / steps;
            if (x + r.width() > f.x + 1 && x - r.width() < f.x + f.width - 2
                    && z + r.width() > f.z + 1 && z - r.width() < f.z + f.depth - 2) return true;
        }
        return false;
    }

    /**
     * Checks, once per block along the segment, for a hit on any house box. Each box is grown by 3
     * blocks, except on the low-z side, where it is grown by 5.
     */
    private static boolean hitsHouse(SettlementPlanner.Town t, SettlementPlanner.Road r) {
        int steps = (int) Math.ceil(Math.hypot(r.bx() - r.ax(), r.bz() - r.az()));
        for (int k = 0; k <= steps; k++) {
            double x = r.ax() + (r.bx() - r.ax()) * k / steps;
            double z = r.az() + (r.bz() - r.az()) * k / steps;
            for (SettlementPlanner.House h : t.houses())
                if (x >= h.x() - 3 && x <= h.x() + h.spanX() + 3
                        && z >= h.z() - 5 && z <= h.z() + h.spanZ() + 3) return true;
        }
        return false;
    }

    private static Fort fort(SettlementPlanner.Surface terrain, SettlementPlanner.Town t,
                             List<Field> fields, List<SettlementPlanner.Road> lanes, int padding) {
        // The bounds start 12 blocks around the town centre. They then grow by `padding` beyond
        // every house and by 10 beyond every road end point.
        int minX = t.x() - 12, minZ = t.z() - 12, maxX = t.x() + 12, maxZ = t.z() + 12;
        for (SettlementPlanner.House h : t.houses()) {
            minX = Math.min(minX, h.x() - padding);
            minZ = Math.min(minZ, h.z() - padding);
            maxX = Math.max(maxX, h.x() + h.spanX() + padding);
            maxZ = Math.max(maxZ, h.z() + h.spanZ() + padding);
        }
        for (SettlementPlanner.Road r : t.roads()) {
            minX = Math.min(minX, (int) Math.floor(Math.min(r.ax(), r.bx())) - 10);
            maxX = Math.max(maxX, (int) Math.ceil(Math.max(r.ax(), r.bx())) + 10);
            minZ = Math.min(minZ, (int) Math.floor(Math.min(r.az(), r.bz())) - 10);
            maxZ = Math.max(maxZ, (int) Math.ceil(Math.max(r.az(), r.bz())) + 10);
        }
        double low = Double.POSITIVE_INFINITY, high = -Double.MAX_VALUE;
        for (int z = minZ - 2; z <= maxZ + 2; z++) for (int x = minX - 2; x <= maxX + 2; x++) {
            // Only a band reaching 2 blocks either side of each wall line is checked. Any wet or
            // volcanic column there, or any column within one block of a field, rejects this
            // padding.
            if (x <= minX + 2 || x >= maxX - 2 || z <= minZ + 2 || z >= maxZ - 2) {
                WatershedAtlas.Column c = terrain.sample(x, z);
                if (c.wet() || c.volcanic()) return null;
                for (Field f : fields) if (x >= f.x - 1 && x <= f.x + f.width
                        && z >= f.z - 1 && z <= f.z + f.depth) return null;
                low = Math.min(low, c.ground());
                high = Math.max(high, c.ground());
            }
        }
        // More than 6 blocks of relief along the wall ring rejects this padding.
        if (high - low > 6) return null;
        ArrayList<Gate> gates = new ArrayList<>();
        ArrayList<SettlementPlanner.Road> connections = new ArrayList<>();
        for (int side = 0; side < 4; side++) {
            boolean alongX = side < 2;
            // Sides 0 and 1 are the min-z and max-z walls, running along x; sides 2 and 3 are the
            // min-x and max-x walls.
            int fixed = side == 0 ? minZ : side == 1 ? maxZ : side == 2 ? minX : maxX;
            // Gate candidates lie every 8 blocks, starting 8 in from each corner.
            int start = alongX ? minX + 8 : minZ + 8;
            int end = alongX ? maxX - 8 : maxZ - 8;
            SettlementPlanner.Road best = null;
            Gate gate = null;
            double score = Double.POSITIVE_INFINITY;
            for (int a = start; a <= end; a += 8) {
                for (SettlementPlanner.Road road : t.roads()) {
                    int gx = alongX ? a : fixed;
                    int gz = alongX ? fixed : a;
                    double distance = Math.hypot(gx - road.bx(), gz - road.bz());
                    // A candidate farther from a road end than the current best is skipped before
                    // a link is planned.
                    if (distance > score) continue;
                    // Each link targets a point 5 blocks outside the wall, facing away from the
                    // enclosed area.
                    int ox = alongX ? gx : gx + (side == 2 ? -5 : 5);
                    int oz = alongX ? gz + (side == 0 ? -5 : 5) : gz;
                    SettlementPlanner.Road link = SettlementPlanner.planRoad(
                            terrain, road.bx(), road.bz(), ox, oz, 1.5);
                    if (link == null || link.crossing() != null || hitsHouse(t, link)) continue;
                    boolean fieldHit = false;
                    // A link passing within 13 blocks of any field's centre is rejected.
                    for (Field f : fields) if (link.distance(f.x + f.width / 2.0, f.z + f.depth / 2.0) < 13)
                        fieldHit = true;
                    if (fieldHit) continue;
                    score = distance;
                    best = link;
                    gate = new Gate(gx, gz, alongX, (int) Math.floor(terrain.sample(gx, gz).ground()));
                }
            }
            if (gate != null) {
                gates.add(gate);
                connections.add(best);
            }
        }
        // At least two sides must have a gate, or this padding fails.
        if (gates.size() < 2) return null;
        // Field lanes crossing the wall become extra gates; a crossing too close to a corner
        // rejects the whole fort.
        for (SettlementPlanner.Road r : lanes) for (int side = 0; side < 4; side++) {
            boolean alongX = side < 2;
            int fixed = side == 0 ? minZ : side == 1 ? maxZ : side == 2 ? minX : maxX;
            double delta = alongX ? r.bz() - r.az() : r.bx() - r.ax();
            if (Math.abs(delta) < .001) continue;
            // `k` is the lane's fraction at which it meets the wall line. For a lane from z = 0 to
            // z = 20 and a wall at z = 10, k = .5; values outside 0..1 never reach the wall.
            double k = (fixed - (alongX ? r.az() : r.ax())) / delta;
            if (k < 0 || k > 1) continue;
            int x = alongX ? (int) Math.round(r.ax() + (r.bx() - r.ax()) * k) : fixed;
            int z = alongX ? fixed : (int) Math.round(r.az() + (r.bz() - r.az()) * k);
            if (x < minX || x > maxX || z < minZ || z > maxZ) continue;
            if (alongX ? x < minX + 6 || x > maxX - 6 : z < minZ + 6 || z > maxZ - 6) return null;
            gates.add(new Gate(x, z, alongX, (int) Math.floor(terrain.sample(x, z).ground())));
        }
        // The road links are added only after the crossing loop, so only field lanes create extra
        // gates. They are also added only on success, so failed paddings leave the caller's list
        // unchanged.
        lanes.addAll(connections);
        // The wall deck sits 5 blocks above the highest ground found along the ring, rounded up.
        return new Fort(minX, minZ, maxX, maxZ, (int) Math.ceil(high) + 5, List.copyOf(gates));
    }

    private SettlementInfrastructure() {}
}
