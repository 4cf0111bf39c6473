/*
 * Advances liquid volumes and momenta on a sparse 3D cell grid by one timestep, touching only the
 * given active cells and their six face neighbours. step picks enough equal substeps that the
 * velocity bound covers at most a quarter cell each, and a substep whose faces still prove too
 * fast redoes itself as two half steps. Each substep reads through a per-sweep cache, updates
 * velocities from gravity and hydraulic head differences, blends momentum between neighbours,
 * builds flux faces, bounds them with a conservative limiter and writes back only cells whose
 * state changed. Heads of full cells come from a bounded search of the connected liquid body, and
 * a bounded downward scan decides whether liquid rests on something or is falling. A tracking
 * wrapper grows the active set whenever a dry cell becomes wet, so later substeps include it.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class ContinuousFluidSolver {
    /**
     * GRAVITY drives both falling and head-driven acceleration; EPS is the volume at or below
     * which a cell counts as dry and its velocities read as zero.
     */
    public static final double GRAVITY = 9.81, EPS = 1e-10;
    /**
     * Upper bound on the substeps step may choose; a larger requirement is rejected rather than
     * run.
     */
    private static final int MAX_SUBSTEPS = 1024;

    public record Position(int x, int y, int z) {
        public Position offset(int dx, int dy, int dz) { return new Position(x+dx,y+dy,z+dz); }
        /**
         * Multiplies each coordinate by a different constant, XORs the products and folds the high
         * 16 bits into the low ones so nearby positions spread across hash buckets; it stays
         * consistent with the record's component-wise equals.
         */
        @Override public int hashCode() {
            int h = x*-1918454973 ^ y*-669632447 ^ z*-887442657;
            return h ^ h >>> 16;
        }
    }

    /**
     * Momentum is stored instead of velocity so transfers can add and subtract it conservatively;
     * the compact constructor rejects negative or non-finite volume and non-finite momentum, so
     * every State the solver builds is finite.
     */
    public record State(double volume, double momentumX, double momentumY, double momentumZ) {
        public static final State EMPTY = new State(0,0,0,0);
        public State {
            if (!Double.isFinite(volume) || volume < 0.0
                    || !Double.isFinite(momentumX) || !Double.isFinite(momentumY) || !Double.isFinite(momentumZ))
                throw new IllegalArgumentException("Non-finite liquid state");
        }
        /**
         * Reported as zero for dry cells, so a tiny volume never turns a small momentum into a
         * huge velocity.
         */
        public double velocityX() { return volume > EPS ? momentumX / volume : 0.0; }
        public double velocityY() { return volume > EPS ? momentumY / volume : 0.0; }
        public double velocityZ() { return volume > EPS ? momentumZ / volume : 0.0; }
    }

    /**
     * capacity is the fraction of the cell liquid can fill, from 0 to 1; conductivity is read only
     * for porous cells, which is why infinite conductivity is allowed only when not porous, and
     * capillary retention is valid only on porous materials.
     */
    public record Material(double capacity, double conductivity, boolean porous, boolean lava,
            boolean capillaryRetention) {
        public Material(double capacity, double conductivity, boolean porous, boolean lava) {
            this(capacity, conductivity, porous, lava, false);
        }
        public Material {
            if (!Double.isFinite(capacity) || capacity < 0.0 || capacity > 1.0
                    || Double.isNaN(conductivity) || conductivity < 0.0
                    || (porous && !Double.isFinite(conductivity))
                    || (capillaryRetention && !porous))
                throw new IllegalArgumentException("Invalid liquid capacity or conductivity");
        }
        public static final Material SOLID = new Material(0,0,false,false);
        /**
         * WATER and LAVA differ only in the lava flag, which keeps the two liquids from exchanging
         * volume or momentum.
         */
        public static final Material WATER = new Material(1,Double.POSITIVE_INFINITY,false,false);
        public static final Material LAVA = new Material(1,Double.POSITIVE_INFINITY,false,true);
    }

    public interface Grid {
        Material material(Position p);
        State state(Position p);
        /**
         * Lets an implementation use a material already looked up; the default ignores it.
         */
        default State state(Position p, Material observedMaterial) { return state(p); }
        void write(Position p, State s);
    }

    /**
     * faces counts proposed flux faces, changedCells the writes, transferred the sum of limited
     * amounts, massError total volume after minus before, and substeps the substeps actually run
     * including refinements.
     */
    public record Result(int faces, int changedCells, double transferred, double massError, int substeps) {}
    /**
     * b is a's positive neighbour along one axis; a positive rate moves liquid from a to b, a
     * negative one from b to a.
     */
    private record Face(Position a, Position b, double rate, boolean porous) {}
    /**
     * Unit offsets for +x, +y and +z; negative directions come from multiplying by -1.
     */
    private static final int[][] POSITIVE = {{1,0,0},{0,1,0},{0,0,1}};

    public static Result step(Grid grid, Collection<Position> active, double dt) {
        if (!Double.isFinite(dt) || dt <= 0.0 || dt > 0.25)
            throw new IllegalArgumentException("Timestep must be (0, 0.25] seconds");

        // The bound is the sum of absolute velocity components, taken over neighbours too because
        // liquid can flow in from them.
        double speed = 0.0;
        for (Position p : active) {
            speed = Math.max(speed, speedBound(grid.state(p)));
            for (int[] d : POSITIVE) {
                for (int sign : new int[] {-1,1})
                    speed = Math.max(speed, speedBound(
                            grid.state(p.offset(sign*d[0],sign*d[1],sign*d[2]))));
            }
        }
        // Covers the current speed plus what gravity can add over dt. Example: dt 0.25 at rest
        // gives 0.25 * 2.4525 / 0.25 = 2.4525, so 3 substeps; dt 0.05 at rest gives 0.0981, so 1.
        double required = Math.ceil(dt * (speed + GRAVITY*dt) / 0.25);
        if (!Double.isFinite(required) || required > MAX_SUBSTEPS)
            throw new IllegalArgumentException("Liquid velocity exceeds the bounded timestep budget");
        int subdivisions = Math.max(1, (int) required);
        // A copy, so the caller's collection is never modified; it only grows.
        LinkedHashSet<Position> evolving = new LinkedHashSet<>(active);
        Grid tracking = new Grid() {
            @Override public Material material(Position p) { return grid.material(p); }
            @Override public State state(Position p) { return grid.state(p); }
            @Override public State state(Position p, Material observedMaterial) {
                return grid.state(p, observedMaterial);
            }
            @Override public void write(Position p, State s) {
                // The dry test must read the state before the write replaces it.
                boolean entered = s.volume > EPS && grid.state(p).volume <= EPS;
                grid.write(p, s);
                if (entered) evolving.add(p);
            }
        };

        int faces = 0, changed = 0, actualSteps = 0;
        double moved = 0, error = 0;
        // Each substep gets an equal share of dt; refinements inside a substep add to actualSteps.
        for (int i = 0; i < subdivisions; i++) {
            Result r = substep(tracking, evolving, dt / subdivisions, 0);
            faces += r.faces;
            changed += r.changedCells;
            moved += r.transferred;
            error += r.massError;
            actualSteps += r.substeps;
        }
        return new Result(faces, changed, moved, error, actualSteps);
    }

    private static Result substep(Grid grid, Collection<Position> active, double dt, int depth) {
        Grid authoritative = grid;
        // Every sweep read goes through a cache, so each cell is read once and all reads see the
        // state at the start of the substep; writes through it throw.
        grid = new SweepReads(authoritative);
        LinkedHashSet<Position> positions = new LinkedHashSet<>();
        for (Position p : active) {
            positions.add(p);
            for (int[] d : POSITIVE) {
                positions.add(p.offset(d[0],d[1],d[2]));
                positions.add(p.offset(-d[0],-d[1],-d[2]));
            }
        }

        LinkedHashMap<Position,State> states = new LinkedHashMap<>();
        HashMap<Position,Material> materials = new HashMap<>();
        for (Position p : positions) {
            Material m = grid.material(p);
            materials.put(p,m);
            // Only cells that can hold liquid get a state, so solid cells never become flux
            // endpoints.
            if (m.capacity > 0.0) states.put(p,grid.state(p));
        }

        // Snapshot before the momentum phase, used at the end to decide which cells need writing.
        LinkedHashMap<Position,State> original = new LinkedHashMap<>(states);
        ArrayList<Face> faces = new ArrayList<>();
        HydraulicHeads pressure = new HydraulicHeads(grid);
        VerticalSupport support = new VerticalSupport(grid);

        for (var e : original.entrySet()) {
            Position p = e.getKey(); State s = e.getValue(); Material m = materials.get(p);
            // Porous cells get no momentum update; their flow is driven by head in the face phase.
            if (s.volume <= EPS || m.porous) continue;

            boolean falling = !support.at(p,m);
            double own = motionHead(grid,p,s,m,pressure,support);
            double[] velocity = {s.velocityX(),s.velocityY(),s.velocityZ()};
            // Falling liquid accelerates downward by g*dt and ignores pressure gradients.
            if (falling) {
                velocity[1] -= GRAVITY * dt;
                states.put(p, new State(s.volume,
                        s.volume*velocity[0],s.volume*velocity[1],s.volume*velocity[2]));
                continue;
            }
            // A full cell whose body has no free surface in reach has NaN head and keeps its
            // velocity.
            if (!Double.isFinite(own)) continue;
            for (int axis = 0; axis < 3; axis++) {
                int[] d = POSITIVE[axis];
                Position minus = p.offset(-d[0],-d[1],-d[2]);
                Position plus = p.offset(d[0],d[1],d[2]);
                Material mMinus = grid.material(minus);
                Material mPlus = grid.material(plus);
                // A wall or the other liquid on one side mirrors the cell's own head, so the
                // gradient along that axis comes from the open side only.
                double hMinus = mMinus.capacity <= 0.0 || mMinus.lava != m.lava ? own
                        : motionHead(grid,minus,grid.state(minus),mMinus,pressure,support);
                double hPlus = mPlus.capacity <= 0.0 || mPlus.lava != m.lava ? own
                        : motionHead(grid,plus,grid.state(plus),mPlus,pressure,support);
                if (!Double.isFinite(hMinus)) hMinus = own;
                if (!Double.isFinite(hPlus)) hPlus = own;
                // Central difference over two cells, hence the half. Example: hMinus 10.6, hPlus
                // 10.2, dt 0.05 adds 9.81 * 0.4 * 0.5 * 0.05 ≈ 0.098 toward plus.
                velocity[axis] += GRAVITY * (hMinus - hPlus) * 0.5 * dt;
            }
            states.put(p, new State(s.volume,
                    s.volume*velocity[0],s.volume*velocity[1],s.volume*velocity[2]));
        }
        // Runs after every velocity update, so blending sees the new velocities.
        diffuseMomentum(states, materials, dt);

        double maximumFaceSpeed = 0.0;
        for (var e : states.entrySet()) {
            Position p = e.getKey(); Material m = materials.get(p); State a = e.getValue();
            for (int axis = 0; axis < 3; axis++) {
                // Only positive neighbours are visited, so each pair forms at most one face.
                int[] d = POSITIVE[axis]; Position q = p.offset(d[0],d[1],d[2]);
                State b = states.get(q); if (b == null) continue;
                Material n = materials.get(q);
                if (m.lava != n.lava || (a.volume <= EPS && b.volume <= EPS)) continue;

                double hA = motionHead(grid,p,a,m,pressure,support);
                double hB = motionHead(grid,q,b,n,pressure,support);
                // A NaN head on either side zeroes the gradient; suction or advection can still
                // move liquid.
                double gradient = Double.isFinite(hA) && Double.isFinite(hB) ? hA - hB : 0.0;
                boolean porous = m.porous || n.porous;
                double rate;
                double velocity;
                if (porous) {
                    double conductivity = m.porous ? m.conductivity : n.conductivity;
                    if (m.porous && n.porous) {
                        // Harmonic mean, so a zero on either side gives zero; EPS avoids dividing
                        // by zero when both are zero.
                        conductivity = 2*m.conductivity*n.conductivity
                                / Math.max(EPS,m.conductivity + n.conductivity);
                    }
                    // Suction grows as a porous cell dries: 0.18 times its unsaturated fraction,
                    // plus 2.0 with capillary retention. Example: capacity 0.4 holding 0.1 gives
                    // 0.18 * 0.75 = 0.135.
                    double suctionA = m.porous
                            ? (m.capillaryRetention ? 2.0 : 0.0)
                                + 0.18 * (1.0 - Math.min(1.0, a.volume / m.capacity))
                            : 0.0;
                    double suctionB = n.porous
                            ? (n.capillaryRetention ? 2.0 : 0.0)
                                + 0.18 * (1.0 - Math.min(1.0, b.volume / n.capacity))
                            : 0.0;
                    // Suction at a holds liquid in a, suction at b pulls it toward b. Velocity
                    // stays zero, so porous faces never trigger refinement.
                    rate = conductivity * (gradient - suctionA + suctionB) * dt;
                    velocity = 0.0;
                } else {
                    double va = component(a,axis), vb = component(b,axis);
                    double wet = a.volume + b.volume;
                    // Volume-weighted mean of both cells' velocities along this axis.
                    double advected = wet > EPS ? (va*a.volume + vb*b.volume) / wet : 0.0;
                    boolean fallingA = a.volume > EPS && !support.at(p,m);
                    boolean fallingB = b.volume > EPS && !support.at(q,n);
                    // On the vertical axis q lies above p: liquid falling from q, or rising out of
                    // a falling p, keeps its own velocity instead of the pressure estimate.
                    if (axis == 1 && fallingB && vb < 0.0) velocity = vb;
                    else if (axis == 1 && fallingA && va > 0.0) velocity = va;
                    else {
                        velocity = advected + GRAVITY * gradient * dt * 0.5;
                    }
                    double donor = velocity >= 0.0 ? a.volume : b.volume;
                    // Upwind: the donor's volume, capped at one, scales the flux. Example:
                    // velocity 2, dt 0.05, donor volume 0.5 gives rate 0.05.
                    rate = velocity * dt * Math.min(1.0, donor);
                }
                // Skips negligible flux and flux out of a dry donor.
                if (Math.abs(rate) <= EPS || rate > 0.0 && a.volume <= EPS
                        || rate < 0.0 && b.volume <= EPS) continue;
                if (!porous) maximumFaceSpeed = Math.max(maximumFaceSpeed, Math.abs(velocity));
                faces.add(new Face(p,q,rate,porous));
            }
        }

        // If any non-porous face would carry liquid more than a quarter cell, this substep's work
        // is discarded and redone as two halves on the authoritative grid, the second seeing the
        // first's writes; depth 16 caps the splitting.
        if (maximumFaceSpeed * dt > 0.25) {
            if (depth >= 16)
                throw new IllegalStateException("Liquid pressure exceeds the bounded refinement budget");
            Result a = substep(authoritative,active,dt*0.5,depth+1);
            Result b = substep(authoritative,active,dt*0.5,depth+1);
            return new Result(a.faces+b.faces,a.changedCells+b.changedCells,
                    a.transferred+b.transferred,a.massError+b.massError,a.substeps+b.substeps);
        }

        // transfers[i] is the limited, non-negative amount for faces.get(i).
        double[] transfers = limitedTransfers(faces,states,materials);
        HashMap<Position,double[]> delta = new HashMap<>();
        double moved = 0;
        for (int index = 0; index < faces.size(); index++) {
            Face f = faces.get(index);
            Position donor = f.rate > 0 ? f.a : f.b;
            Position receiver = f.rate > 0 ? f.b : f.a;
            State a = states.get(donor); double amount = transfers[index]; if (amount <= 0) continue;
            double vx=a.velocityX(), vy=a.velocityY(), vz=a.velocityZ();
            // Porous faces deliver volume but no momentum to the receiver.
            if (f.porous) { vx=vy=vz=0.0; }
            double[] from = delta.computeIfAbsent(donor, k -> new double[4]);
            double[] to = delta.computeIfAbsent(receiver, k -> new double[4]);
            from[0] -= amount; to[0] += amount;
            from[1] -= amount*a.velocityX(); from[2] -= amount*a.velocityY(); from[3] -= amount*a.velocityZ();
            to[1] += amount*vx; to[2] += amount*vy; to[3] += amount*vz;
            moved += amount;
        }
        // Writes must reach the underlying grid, since the sweep cache refuses them.
        grid = authoritative;

        double before = 0, after = 0; int changed = 0;
        for (var e : states.entrySet()) {
            Position p = e.getKey(); State old = e.getValue(); State previous = original.get(p); Material m = materials.get(p);
            double[] d = delta.get(p);
            before += old.volume;
            double volume = old.volume + (d == null ? 0 : d[0]);
            // Absorbs rounding just below zero.
            if (volume < 0 && volume > -EPS) volume = 0;
            // A negative volume, or overfilling a cell that started within capacity, throws; a
            // cell already over capacity is not checked.
            if (volume < 0 || volume > m.capacity + EPS && old.volume <= m.capacity + EPS)
                throw new IllegalStateException("Conservative limiter violated cell capacity at " + p
                        + ": " + volume + " / " + m.capacity);

            // Each axis is damped separately by resistance.
            double px=(old.momentumX + (d == null ? 0 : d[1]))
                    * resistance(grid,p,m,volume,0,dt,support);
            double py=(old.momentumY + (d == null ? 0 : d[2]))
                    * resistance(grid,p,m,volume,1,dt,support);
            double pz=(old.momentumZ + (d == null ? 0 : d[3]))
                    * resistance(grid,p,m,volume,2,dt,support);
            // Momentum toward a wall or the other liquid is dropped; zero momentum checks the
            // positive side, with no effect.
            if (blocked(grid,p.offset(px < 0 ? -1 : 1,0,0),m)) px = 0;
            if (blocked(grid,p.offset(0,py < 0 ? -1 : 1,0),m)) py = 0;
            if (blocked(grid,p.offset(0,0,pz < 0 ? -1 : 1),m)) pz = 0;
            if (volume <= EPS) { px = py = pz = 0; }
            State next = new State(volume,px,py,pz);
            after += volume;
            // Volume is compared exactly, momentum within EPS, against the state before the
            // momentum phase.
            if (volume != previous.volume || Math.abs(px-previous.momentumX) > EPS
                    || Math.abs(py-previous.momentumY) > EPS
                    || Math.abs(pz-previous.momentumZ) > EPS) {
                grid.write(p,next); changed++;
            }
        }
        // massError sums the volume change over the whole working set.
        return new Result(faces.size(),changed,moved,after-before,1);
    }

    /** Caches reads once per cell for a single read-only sweep. */
    private static final class SweepReads implements Grid {
        private final Grid source;
        private final Map<Position, Material> materials = new HashMap<>();
        private final Map<Position, State> states = new HashMap<>();
        SweepReads(Grid source) { this.source = source; }
        /**
         * Materials are cached first so the state read below can pass the cached material to the
         * two-argument read.
         */
        @Override public Material material(Position p) { return materials.computeIfAbsent(p, source::material); }
        @Override public State state(Position p) {
            return states.computeIfAbsent(p, key -> source.state(key, material(key)));
        }
        @Override public void write(Position p, State state) {
            throw new IllegalStateException("Read-only fluid sweep");
        }
    }

    /**
     * Numbers cells in the states map's iteration order and turns each face into donor, receiver
     * and a non-negative proposed amount; every face endpoint has a state, so the index lookups
     * cannot miss.
     */
    private static double[] limitedTransfers(List<Face> faces, Map<Position,State> states,
            Map<Position,Material> materials) {
        // No faces means nothing to limit.
        if (faces.isEmpty()) return new double[0];
        int nodes = states.size(), edges = faces.size();
        HashMap<Position,Integer> indices = new HashMap<>();
        double[] volume = new double[nodes], capacity = new double[nodes];
        int index = 0;
        for (var entry : states.entrySet()) {
            indices.put(entry.getKey(),index);
            volume[index] = entry.getValue().volume();
            capacity[index] = materials.get(entry.getKey()).capacity();
            index++;
        }
        int[] donor = new int[edges], receiver = new int[edges];
        double[] proposed = new double[edges];
        for (int i = 0; i < edges; i++) {
            Face f = faces.get(i);
            donor[i] = indices.get(f.rate > 0 ? f.a : f.b);
            receiver[i] = indices.get(f.rate > 0 ? f.b : f.a);
            proposed[i] = Math.abs(f.rate);
        }
        return ConservativeTransferLimiter.limit(
                proposed,donor,receiver,volume,capacity).amounts();
    }

    /**
     * Per-substep momentum multiplier for one axis. Porous cells get exp(-50dt), about 0.082 at dt
     * 0.05. Falling liquid is undamped. Otherwise a wall, porous cell or other liquid on any face
     * perpendicular to the axis damps by exp(-1.6dt) for water (about 0.923 at dt 0.05) or
     * exp(-14dt) for lava; faces along the axis are left to blocked.
     */
    private static double resistance(Grid grid, Position p, Material m, double volume, int axis, double dt,
            VerticalSupport support) {
        if (m.porous) return Math.exp(-50 * dt);
        if (!support.at(p,m)) return 1.0;
        for (int normal = 0; normal < 3; normal++) {
            if (normal == axis) continue;
            for (int sign : new int[] {-1, 1}) {
                // The top face of a partially filled cell is a free surface, not a wall.
                if (normal == 1 && sign > 0 && volume < 0.99999) continue;
                int[] d = POSITIVE[normal];
                Material other = grid.material(p.offset(sign*d[0],sign*d[1],sign*d[2]));
                if (other.capacity <= 0.0 || other.porous || other.lava != m.lava)
                    return Math.exp(-(m.lava ? 14.0 : 1.6)*dt);
            }
        }
        return 1.0;
    }

    private static void diffuseMomentum(Map<Position,State> states,
            Map<Position,Material> materials, double dt) {
        // Impulses are gathered from unchanged states and applied afterward, so the result ignores
        // iteration order; each pair's impulses are equal and opposite, conserving total momentum.
        HashMap<Position,double[]> impulses = new HashMap<>();
        for (var e : states.entrySet()) {
            Position p = e.getKey(); Material m = materials.get(p); State a = e.getValue();
            if (m.porous || a.volume <= EPS) continue;
            for (int[] d : POSITIVE) {
                Position q = p.offset(d[0], d[1], d[2]);
                State b = states.get(q); Material n = materials.get(q);
                // The null check on b comes first; a non-null b means q has a material entry.
                if (b == null || n.porous || n.lava != m.lava || b.volume <= EPS) continue;
                double rate = m.lava ? 14.0 : 1.6;
                // Reduced mass times the fraction relaxed in dt, shared among six neighbours.
                // Example: two full water cells at dt 0.05 give 0.5 * 0.0769 / 6 ≈ 0.0064, so a
                // velocity difference of 1 exchanges about 0.0064 momentum.
                double exchange = a.volume*b.volume / (a.volume+b.volume)
                        * (1.0 - Math.exp(-rate * dt)) / 6.0;
                double[] pa = impulses.computeIfAbsent(p, k -> new double[3]);
                double[] pb = impulses.computeIfAbsent(q, k -> new double[3]);
                for (int axis = 0; axis < 3; axis++) {
                    double impulse = (component(b,axis)-component(a,axis)) * exchange;
                    pa[axis] += impulse; pb[axis] -= impulse;
                }
            }
        }
        for (var e : impulses.entrySet()) {
            State s = states.get(e.getKey()); double[] d = e.getValue();
            states.put(e.getKey(), new State(s.volume, s.momentumX+d[0], s.momentumY+d[1], s.momentumZ+d[2]));
        }
    }

    /**
     * Solid cells and the other liquid block motion; porous cells do not.
     */
    private static boolean blocked(Grid grid, Position p, Material own) {
        Material other = grid.material(p);
        return other.capacity <= 0.0 || other.lava != own.lava;
    }

    /**
     * The L1 norm is at least the Euclidean speed, so the substep count errs on the side of more
     * steps.
     */
    private static double speedBound(State s) {
        return Math.abs(s.velocityX()) + Math.abs(s.velocityY()) + Math.abs(s.velocityZ());
    }

    private static double component(State s, int axis) {
        return axis == 0 ? s.velocityX() : axis == 1 ? s.velocityY() : s.velocityZ();
    }

    private static double motionHead(Grid grid, Position p, State s, Material m,
            HydraulicHeads pressure, VerticalSupport support) {
        // Unsupported (falling) liquid contributes only its elevation as head.
        return !m.porous && !support.at(p,m) ? p.y : head(grid,p,s,m,pressure);
    }

    private static double head(Grid grid, Position p, State s, Material m, HydraulicHeads pressure) {
        // Porous head uses saturation: y 10, volume 0.15, capacity 0.3 gives 10.5.
        if (m.porous) return p.y + s.volume / m.capacity;
        // Volumes from 0.99999 up count as full; full cells take the connected body's head, which
        // can be NaN.
        return s.volume < 0.99999 ? p.y + s.volume : pressure.at(p,m);
    }

    /**
     * Bounded search over connected full liquid cells of the same kind; the component's head is
     * the highest free surface it reaches, or NaN when none is found.
     */
    private static final class HydraulicHeads {
        private final Grid grid;
        /**
         * Component head for every cell visited by any search, reused by later searches in the
         * same substep.
         */
        private final Map<Position,Double> heads = new HashMap<>();
        private record Surface(double head, int distance) {}
        /**
         * Per cell, the free surface found above it and how many cells up it lay.
         */
        private final Map<Position,Surface> surfaces = new HashMap<>();

        HydraulicHeads(Grid grid) { this.grid = grid; }

        double at(Position start, Material own) {
            Double known = heads.get(start); if (known != null) return known;
            ArrayDeque<Position> queue = new ArrayDeque<>();
            LinkedHashSet<Position> visited = new LinkedHashSet<>();
            queue.add(start); visited.add(start);
            double head = Double.NEGATIVE_INFINITY;

            // Breadth-first over full cells, capped at 256 visited so large bodies cost bounded
            // work; cells already resolved contribute their cached head without being expanded
            // again.
            while (!queue.isEmpty() && visited.size() <= 256) {
                Position p = queue.removeFirst();
                Double cached = heads.get(p);
                if (cached != null) {
                    if (Double.isFinite(cached)) head = Math.max(head, cached);
                    continue;
                }
                double surface = surface(p,own);
                if (Double.isFinite(surface)) head = Math.max(head,surface);
                for (int[] d : POSITIVE) {
                    for (int sign : new int[] {-1, 1}) {
                        Position q = p.offset(d[0]*sign,d[1]*sign,d[2]*sign);
                        Material n = grid.material(q);
                        if (n.capacity <= 0.0 || n.porous || n.lava != own.lava) continue;
                        // A partial neighbour of the same liquid means the surface reaches at
                        // least the top of p; only full neighbours are expanded.
                        if (grid.state(q).volume() < 0.99999) head = Math.max(head,p.y+1.0);
                        else if (visited.size() < 256 && visited.add(q)) queue.add(q);
                    }
                }
            }

            // Every visited cell shares the result, NaN included.
            if (!Double.isFinite(head)) head = Double.NaN;
            for (Position p : visited) heads.put(p,head);
            return head;
        }

        double surface(Position p, Material own) {
            Surface known = surfaces.get(p); if (known != null) return known.head;
            ArrayList<Position> path = new ArrayList<>();
            path.add(p);
            for (int up = 1; up <= 64; up++) {
                Position q = p.offset(0,up,0);
                Material n = grid.material(q);
                // A solid, porous or other-liquid cap means this column has no free surface.
                if (n.capacity <= 0.0 || n.porous || n.lava != own.lava)
                    return rememberSurface(path, Double.NaN, up);
                State s = grid.state(q);
                if (s.volume() < 0.99999) return rememberSurface(path, q.y + s.volume(), up);
                Surface cached = surfaces.get(q);
                // A cached column answer is reused only if the combined distance stays within 64
                // cells, so chaining never looks further than a direct scan.
                if (cached != null && up + cached.distance <= 64)
                    return rememberSurface(path,cached.head,up + cached.distance);
                path.add(q);
            }
            // Only the start cell caches an exhausted scan.
            surfaces.put(p,new Surface(Double.NaN, 64));
            return Double.NaN;
        }

        private double rememberSurface(List<Position> path, double head, int distance) {
            // path.get(i) lies i cells above the start, so its distance is distance - i. Example:
            // start y 5, full cells 6 and 7, 0.4 at 8: head 8.4 with distances 3, 2, 1.
            for (int i = 0; i < path.size(); i++)
                surfaces.put(path.get(i),new Surface(head,distance-i));
            return head;
        }
    }

    private static final class VerticalSupport {
        private final Grid grid;
        private final Map<Position,Boolean> cache = new HashMap<>();
        VerticalSupport(Grid grid) { this.grid = grid; }

        /**
         * Walks down through full cells of the same liquid: a solid, porous or other-liquid floor
         * means supported, a partial cell below means falling, and 64 full cells without an end
         * count as supported. The start cell's own volume is not consulted, and every walked cell
         * caches the answer.
         */
        boolean at(Position start, Material own) {
            Boolean known = cache.get(start); if (known != null) return known;
            ArrayList<Position> traversed = new ArrayList<>();
            traversed.add(start); Position p = start;
            boolean supported = true;
            for (int down = 0; down < 64; down++) {
                Position below = p.offset(0,-1,0);
                Material material = grid.material(below);
                if (material.capacity <= 0.0 || material.porous || material.lava != own.lava) break;
                if (grid.state(below).volume() < 0.99999) { supported = false; break; }
                Boolean cached = cache.get(below);
                // A cell below already resolved decides the whole walk.
                if (cached != null) { supported = cached; break; }
                traversed.add(below); p = below;
            }
            for (Position cell : traversed) cache.put(cell,supported);
            return supported;
        }
    }

    /**
     * Only static entry points; no instances.
     */
    private ContinuousFluidSolver() {}
}
