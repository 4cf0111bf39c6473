/*
 * Lays out one cave site per 512-block cell, deterministically from the seed and cell coordinates.
 * plan jitters a site near the cell centre and rejects unsuitable surface. It then builds an
 * entrance tunnel, a hall, a side branch, a bypass and sometimes a ring of rooms, trying up to
 * four rotations and returning the first layout that lies wholly under dry ground. at adds
 * settlement rejection and a synchronized least-recently-used cache of up to 256 plans, and EMPTY
 * means no site.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic cave layout per 512-block cell: an entrance tunnel descending to a hall, a side
 * branch and a bypass chamber, and in some cells a ring of rooms joined by corridors.
 */
public final class SubterraneanPlan {
    public static final int CELL = 512;
    public enum Rock { LIMESTONE, FRACTURED, LAVA_TUBE }
    public enum Role { VESTIBULE, STORE, ARCHIVE, CRYPT, CISTERN, VAULT }
    public record Point(int x, int y, int z) {}
    public record Tunnel(Point a, Point b, double width, int height) {
        /**
         * Projects the column onto the horizontal line a→b and clamps to 0..1, ignoring heights;
         * for a=(0,0), b=(10,0), column (4,3) gives 0.4 and (15,0) gives 1.
         */
        public double station(int x, int z) {
            double dx = b.x - a.x, dz = b.z - a.z;
            return Math.max(0.0, Math.min(1.0, ((x - a.x) * dx + (z - a.z) * dz) / (dx * dx + dz * dz)));
        }
        public double distance(int x, int z) {
            double t = station(x, z);
            return Math.hypot(x - a.x - (b.x - a.x) * t, z - a.z - (b.z - a.z) * t);
        }
        public int floor(int x, int z) { return (int) Math.floor(a.y + (b.y - a.y) * station(x, z)); }
    }
    public record Chamber(Point center, int radius, int height, boolean pool) {}
    public record Room(Point center, int radius, Role role) {}
    public record Plan(long salt, Rock rock, Point entrance, List<Tunnel> caves,
            List<Chamber> chambers, List<Room> rooms, List<Tunnel> corridors) {
        public boolean empty() { return caves.isEmpty(); }
    }
    private record Key(long seed, int x, int z) {}
    /**
     * Access order keeps the least recently used key first in iteration, which is the entry the
     * eviction loop in at removes.
     */
    private static final Map<Key, Plan> CACHE = new LinkedHashMap<>(128, 0.75F, true);
    private static final Plan EMPTY = new Plan(0, Rock.FRACTURED, new Point(0, 0, 0),
            List.of(), List.of(), List.of(), List.of());

    public static synchronized Plan at(long seed, int cellX, int cellZ) {
        var key = new Key(seed, cellX, cellZ);
        var result = CACHE.get(key);
        if (result == null) {
            result = plan(seed, cellX, cellZ, WatershedAtlas.of(seed)::sample);
            // Drop the whole site when its entrance tunnel runs through a nearby settlement.
            if (!result.empty()) {
                var e = result.entrance;
                var mouth = result.caves.getFirst();
                var approach = new SettlementSeparation.Bounds(Math.min(mouth.a.x, mouth.b.x),
                        Math.min(mouth.a.z, mouth.b.z), Math.max(mouth.a.x, mouth.b.x),
                        Math.max(mouth.a.z, mouth.b.z));
                for (var town : SettlementSeparation.nearby(seed, approach, 12)) {
                    // Tests eleven points along the mouth segment, at fractions 0, 0.1 up to 1.0;
                    // one point inside a town's 12-block margin empties the plan and stops both
                    // loops.
                    for (int n = 0; n <= 30; n += 3) {
                        int x = (int) Math.round(mouth.a.x + (mouth.b.x - mouth.a.x) * n / 30.0);
                        int z = (int) Math.round(mouth.a.z + (mouth.b.z - mouth.a.z) * n / 30.0);
                        if (SettlementPlanner.occupied(town, x, z, 12)) { result = EMPTY; break; }
                    }
                    if (result.empty()) break;
                }
            }
            // Rejected sites are cached as EMPTY too, so they are not rebuilt; eviction then trims
            // back to 256 entries.
            CACHE.put(key, result);
            while (CACHE.size() > 256) CACHE.remove(CACHE.keySet().iterator().next());
        }
        return result;
    }

    public static Plan plan(long seed, int cellX, int cellZ, SettlementPlanner.Surface terrain) {
        long salt = WatershedAtlas.hash(seed + 1801L, cellX, cellZ);
        // The site lies within 16 blocks of the cell centre: for cellX 2 and floorMod(salt, 33) =
        // 5, x = 1024 + 256 + 5 − 16 = 1269; z uses the salt shifted by 8 bits.
        int x = cellX * CELL + 256 + Math.floorMod(salt, 33) - 16;
        int z = cellZ * CELL + 256 + Math.floorMod(salt >>> 8, 33) - 16;
        var surface = terrain.sample(x, z);
        if (surface.wet() || surface.ground() < 410 || surface.ground() > 1600 || surface.conduit() != null) return EMPTY;
        int base = (int) Math.floor(surface.ground());
        var rock = surface.volcanic() ? Rock.LAVA_TUBE
                : WatershedAtlas.noise(seed + 1251L, x / 1800.0, z / 1800.0) > 0.05 ? Rock.LIMESTONE : Rock.FRACTURED;
        // Try each of the four rotations until the layout fits under the terrain.
        for (int attempt = 0; attempt < 4; attempt++) {
            // Addition binds tighter than &, so this is (attempt + (salt & 3)) mod 4; with salt &
            // 3 = 2 the attempts use rotations 2, 3, 0, 1.
            int rotation = attempt + (int) (salt & 3) & 3;
            var caves = new ArrayList<Tunnel>();
            var chambers = new ArrayList<Chamber>();
            var rooms = new ArrayList<Room>();
            var corridors = new ArrayList<Tunnel>();
            var start = point(x, z, rotation, 0, base - 1, 0);
            var previous = start;
            // Lateral offsets of the entrance points; each step goes 30 forward and 9 down, so the
            // hall sits 120 forward at base − 37, and bend[0] is never read.
            int[] bend = {0, 5, -4, 7, 0};
            for (int i = 1; i <= 4; i++) {
                var next = point(x, z, rotation, i * 30, base - 1 - i * 9, bend[i]);
                caves.add(new Tunnel(previous, next, rock == Rock.FRACTURED ? 3.5 : 5.0, rock == Rock.LAVA_TUBE ? 5 : 7));
                previous = next;
            }
            // Limestone gets a wider, taller hall at the end of the entrance tunnel.
            chambers.add(new Chamber(previous, rock == Rock.LIMESTONE ? 12 : 9, rock == Rock.LIMESTONE ? 13 : 8, false));
            // Side branch off the third entrance segment; its chamber holds a pool in limestone.
            var branch = point(x, z, rotation, 83, base - 33, 40);
            // The branch starts where the third segment begins, 60 forward, 19 down and 4 to the
            // side.
            caves.add(new Tunnel(caves.get(2).a, branch, 3.5, 5));
            chambers.add(new Chamber(branch, 8, 7, rock == Rock.LIMESTONE));
            var bypass = point(x, z, rotation, 137, base - 38, -34);
            caves.add(new Tunnel(previous, bypass, 3.0, 5));
            chambers.add(new Chamber(bypass, 7, 8, false));
            // Roles follow declaration order, so row 0 is VESTIBULE, STORE, ARCHIVE and row 1 is
            // CRYPT, CISTERN, VAULT; only the VAULT gets radius 8.
            for (int row = 0; row < 2; row++) for (int col = 0; col < 3; col++) {
                int i = row * 3 + col;
                var role = Role.values()[i];
                rooms.add(new Room(point(x, z, rotation, 156 + col * 22, base - 40 - row * 4, row * 30),
                        i == 5 ? 8 : 6, role));
            }
            // The hall feeds the vestibule and the bypass feeds the archive; the edges then ring
            // the rooms 0-1-2-5-4-3-0 with a cross corridor 1-4.
            corridors.add(new Tunnel(previous, rooms.getFirst().center, 2.0, 4));
            corridors.add(new Tunnel(bypass, rooms.get(2).center, 2.0, 4));
            int[][] edges = {{0,1},{1,2},{2,5},{5,4},{4,3},{3,0},{1,4}};
            for (var edge : edges) corridors.add(new Tunnel(rooms.get(edge[0]).center,
                    rooms.get(edge[1]).center, 2.0, 4));
            // Because floorMod(salt, 4) equals salt & 3, the cells that keep their rooms always
            // try rotation 0 first.
            var plan = new Plan(salt, rock, start, List.copyOf(caves), List.copyOf(chambers),
                    List.copyOf(rooms), List.copyOf(corridors));
            // Only one cell in four keeps the rooms and corridors; only what is kept is checked.
            if (Math.floorMod(salt, 4) != 0) plan = new Plan(salt, rock, start, plan.caves, plan.chambers, List.of(), List.of());
            if (valid(plan, terrain)) return plan;
        }
        return EMPTY;
    }

    private static boolean valid(Plan p, SettlementPlanner.Surface terrain) {
        for (var t : p.caves) if (!covered(t, terrain, t.a.equals(p.entrance))) return false;
        for (var t : p.corridors) if (!covered(t, terrain, false)) return false;
        for (var c : p.chambers) if (!covered(c.center, c.radius, c.height, terrain)) return false;
        for (var r : p.rooms) if (!covered(r.center, r.radius + 2, 8, terrain)) return false;
        return true;
    }

    private static boolean covered(Tunnel t, SettlementPlanner.Surface terrain, boolean entrance) {
        // Samples every 3 blocks along the tunnel, each time on a 3×3 grid spaced ceil(width + 2)
        // apart; width 5 gives offsets −7, 0 and 7.
        int length = (int) Math.ceil(Math.hypot(t.b.x - t.a.x, t.b.z - t.a.z));
        for (int n = 0; n <= length; n += 3) {
            double f = (double) n / length;
            int x = (int) Math.round(t.a.x + (t.b.x - t.a.x) * f), z = (int) Math.round(t.a.z + (t.b.z - t.a.z) * f);
            int radius = (int) Math.ceil(t.width + 2);
            for (int dz = -radius; dz <= radius; dz += radius) for (int dx = -radius; dx <= radius; dx += radius) {
                var c = terrain.sample(x + dx, z + dz);
                if (c.wet() || c.conduit() != null || Double.isFinite(c.lava())) return false;
                // The entrance segment skips the roof test before 30 blocks so its mouth can reach
                // the surface; at about 31 blocks long, only its sample at n = 30 is tested.
                if ((!entrance || n >= 30) && c.ground() < t.floor(x, z) + t.height + 3) return false;
            }
        }
        return true;
    }
    private static boolean covered(Point p, int radius, int height, SettlementPlanner.Surface terrain) {
        for (int z = p.z - radius; z <= p.z + radius; z += 2) for (int x = p.x - radius; x <= p.x + radius; x += 2) {
            var c = terrain.sample(x, z);
            if (c.wet() || c.conduit() != null || Double.isFinite(c.lava()) || c.ground() < p.y + height + 3) return false;
        }
        return true;
    }
    private static Point point(int x, int z, int rotation, int dx, int y, int dz) {
        // Each quarter turn maps (dx, dz) to (−dz, dx): (30, 5) becomes (−5, 30), then (−30, −5).
        for (int r = 0; r < rotation; r++) { int n = dx; dx = -dz; dz = n; }
        return new Point(x + dx, y, z + dz);
    }
    private SubterraneanPlan() {}
}
