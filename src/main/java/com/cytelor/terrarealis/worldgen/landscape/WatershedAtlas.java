/*
 * Builds a deterministic terrain, lake and river model for each world seed, split into square
 * regions of 8192 blocks that are computed whole on first use. WatershedAtlas.of caches atlases by
 * seed, and basin caches region models, so sample(x, z) routes a world column to its region. Each
 * Basin constructor runs a fixed pipeline over a 129×129 node grid: relief, slope relaxation,
 * priority-flood routing, catchment accumulation, lakes, channels, widths, river curves and stage
 * profiles, a spatial reach index, buried reaches and springs. The steps read each other's arrays,
 * so their order is required. Basin.sample then combines interpolated relief, lake levels and the
 * nearest river reach into a Column.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public final class WatershedAtlas {
    /**
     * SIDE is 8192 / 64 + 1 = 129, so nodes sit at local offsets 0, 64, …, 8192. The last row and
     * column fall on the same world positions as the first ones of the next region.
     */
    public static final int SEA = 63, MIN_Y = -512, HEIGHT = 2304, REGION = 8192, STEP = 64, SIDE = REGION / STEP + 1;
    /**
     * Static cache of atlases by seed, kept in insertion order and only touched inside the
     * synchronized of method.
     */
    private static final Map<Long, WatershedAtlas> WORLDS = new LinkedHashMap<>();
    /**
     * Access-ordered map: every get moves the entry to the end, so the eviction in basin drops the
     * least recently used region.
     */
    private final Map<Long, Basin> basins = new LinkedHashMap<>(16, .75f, true);
    public final long seed;

    /**
     * Sampled terrain, water, flow and climate for one world column.
     */
    public record Column(double ground, double water, double flowX, double flowZ, double speed,
                         double discharge, boolean volcanic, boolean lake, double lava,
                         double temperature, double humidity, Conduit conduit) {
        /**
         * Convenience constructor for columns with no buried channel; conduit is null.
         */
        public Column(double ground, double water, double flowX, double flowZ, double speed,
                      double discharge, boolean volcanic, boolean lake, double lava,
                      double temperature, double humidity) {
            this(ground, water, flowX, flowZ, speed, discharge, volcanic, lake, lava, temperature, humidity, null);
        }

        /**
         * Dry columns carry water of negative infinity, so this is false for them.
         */
        public boolean wet() { return water > ground; }
    }

    /** Buried channel below carbonate rock: bed, water stage and ceiling heights. */
    public record Conduit(int bed, int water, int ceiling, boolean interior, double flowX, double flowZ,
                          double speed, double discharge) {}

    public enum ReachKind { DRY, BROOK, TORRENT, RIVER, UNDERGROUND }

    /**
     * The map keeps insertion order and computeIfAbsent does not reorder it. With five seeds A to
     * E requested in order, A is evicted even if it was fetched again just before E.
     */
    public static synchronized WatershedAtlas of(long seed) {
        WatershedAtlas atlas = WORLDS.computeIfAbsent(seed, WatershedAtlas::new);
        while (WORLDS.size() > 4) WORLDS.remove(WORLDS.keySet().iterator().next());
        return atlas;
    }

    public WatershedAtlas(long seed) { this.seed = seed; }

    /**
     * The key puts rx in the high 32 bits and rz, masked to 32 bits, in the low ones. For rx = -1,
     * rz = 2 it is 0xFFFFFFFF00000002; without the mask a negative rz would sign-extend and flip
     * rx's bits. Building a Basin runs the whole pipeline while holding this atlas's lock, so only
     * one region is built at a time per atlas.
     */
    public synchronized Basin basin(int rx, int rz) {
        long k = ((long) rx << 32) ^ (rz & 0xffffffffL);
        Basin basin = basins.get(k);
        if (basin == null) {
            basin = new Basin(rx, rz);
            basins.put(k, basin);
            if (basins.size() > 12) basins.remove(basins.keySet().iterator().next());
        }
        return basin;
    }

    /**
     * floorDiv sends negative coordinates to the lower region: x = -1 gives region -1, not 0.
     */
    public Column sample(int x, int z) { return basin(Math.floorDiv(x, REGION), Math.floorDiv(z, REGION)).sample(x, z); }

    public final class Basin {
        public final int rx, rz;
        /**
         * Per-node arrays: relief samples, fine-detail node samples, height change from
         * relaxation, the largest such change in each 3×3 neighbourhood, flood spill height (head)
         * and accumulated runoff (area).
         */
        private final double[] elevation=new double[SIDE*SIDE], fineNodes=new double[SIDE*SIDE],
                slopeAdjustment=new double[SIDE*SIDE], slopeInfluence=new double[SIDE*SIDE],
                head=new double[SIDE*SIDE], area=new double[SIDE*SIDE];
        /**
         * While false, relief() returns raw relief, so the initial node samples and relaxSlopes
         * never read half-relaxed data.
         */
        private boolean slopesReady;
        /**
         * parent is the downstream node, or -1 for flood seeds. order lists nodes as the flood
         * popped them, so heads never decrease along it. lakeIds holds 0 for no lake, otherwise a
         * lake's list index plus one.
         */
        private final int[] parent=new int[SIDE*SIDE], order=new int[SIDE*SIDE], lakeIds=new int[SIDE*SIDE];
        public record Lake(int id, int level, List<Integer> cells){}
        private final List<Lake> lakes=new ArrayList<>();
        /**
         * Per-reach arrays of 33 samples at t = k/32 from a node (t = 0) to its parent (t = 1);
         * they stay null for non-channel nodes.
         */
        private final double[][] riverXs=new double[SIDE*SIDE][], riverZs=new double[SIDE*SIDE][], riverProfiles=new double[SIDE*SIDE][];
        private final boolean[] spring=new boolean[SIDE*SIDE], channel=new boolean[SIDE*SIDE], underground=new boolean[SIDE*SIDE];
        private final int[] streamOrder=new int[SIDE*SIDE];
        private final double[] nodeWidths=new double[SIDE*SIDE];
        /**
         * The channel tributary with the largest catchment draining into each node, or -1; tangent
         * uses it to align curves through junctions.
         */
        private final int[] mainUpstream = new int[SIDE*SIDE];
        /**
         * For each grid cell, the channel reaches whose curve bounding box, padded by 80 blocks,
         * overlaps that cell.
         */
        private final int[][] nearbyReaches=new int[SIDE*SIDE][];
        public record Spring(int node, int x, int z, boolean snowmelt) {}
        private List<Spring> springList=List.of();
        private final double cx, cz, angle, radius, volcanoX, volcanoZ, volcanoSummit;
        public final boolean hasVolcano;
        private final long salt;

        private Basin(int rx, int rz) {
            this.rx = rx; this.rz = rz;
            // Every per-region random choice derives from salt, so a region is identical whenever
            // it is rebuilt after eviction.
            salt = hash(seed, rx, rz);
            cx = REGION * .5 + signed(salt) * 240;
            cz = REGION * .5 + signed(mix(salt)) * 240;
            angle = unit(mix(salt + 1)) * Math.PI * 2;
            // The island's main radius lies between 2800 and 3320 blocks.
            radius = 2800 + unit(mix(salt + 2)) * 520;
            hasVolcano = Math.floorMod(salt, 3) == 0;
            volcanoX = cx + signed(mix(salt + 3)) * 900; volcanoZ = cz + signed(mix(salt + 4)) * 900;
            // The summit is clamped to 1400..1740 whatever the natural relief at the vent.
            volcanoSummit = Math.min(1740.0, Math.max(1400.0, naturalRelief(volcanoX, volcanoZ) + 320.0));
            Arrays.fill(parent, -1);
            // Ordered by head, with ties broken by node index so the flood order is deterministic.
            PriorityQueue<Integer> heap = new PriorityQueue<>(Comparator.comparingDouble((Integer i) -> head[i]).thenComparingInt(i -> i));
            boolean[] seen = new boolean[elevation.length];
            for (int z = 0; z < SIDE; z++) for (int x = 0; x < SIDE; x++) {
                // slopesReady is still false here, so these samples are raw relief.
                elevation[z * SIDE + x] = relief(x * STEP, z * STEP);
                // Node samples of the fine detail, subtracted again when relief is interpolated.
                fineNodes[z*SIDE+x]=fineRelief(x*STEP,z*STEP);
            }
            relaxSlopes();
            for (int z = 0; z < SIDE; z++) for (int x = 0; x < SIDE; x++) {
                int index = z * SIDE + x;
                // Base runoff is 0.25 + 1.2 × moisture. With moisture clamped to 0.08..0.95, each
                // node starts with 0.346 to 1.39.
                area[index] = 0.25 + 1.2 * moisture(rx * REGION + x * STEP, rz * REGION + z * STEP, elevation[index]);
                // Nodes at or below sea level and all border nodes seed the flood as outlets and
                // keep parent -1.
                if (elevation[index] <= SEA || x == 0 || z == 0 || x == SIDE - 1 || z == SIDE - 1) {
                    seen[index] = true; head[index] = Math.max(SEA, elevation[index]); heap.add(index);
                }
            }
            int count = 0;
            // Priority flood: the lowest head is expanded first, and a newly reached neighbour
            // gets head = max(its elevation, the popper's head). Depressions are therefore filled
            // up to their spill height, and every node drains towards a seed.
            while (!heap.isEmpty()) {
                int i = heap.remove(); order[count++] = i;
                int x = i % SIDE, z = i / SIDE;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, nz = z + dz; if ((dx == 0 && dz == 0) || nx < 0 || nz < 0 || nx >= SIDE || nz >= SIDE) continue;
                    int n = nz * SIDE + nx;
                    if (!seen[n]) { seen[n] = true; parent[n] = i; head[n] = Math.max(elevation[n], head[i]); heap.add(n); }
                }
            }
            int[] rank = new int[parent.length];
            for (int i = 0; i < count; i++) rank[order[i]] = i;
            // Reroutes each non-seed node to the earlier-flooded neighbour with the steepest head
            // drop per grid distance, where diagonals count √2. Earlier neighbours never have a
            // higher head, so drops are at least 0 and the graph stays acyclic. On equal drops the
            // first neighbour scanned wins.
            for (int i = 0; i < parent.length; i++) if (parent[i] >= 0) {
                double best = -1; int target = parent[i];
                int x = i % SIDE, z = i / SIDE;
                for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, nz = z + dz;
                    if ((dx == 0 && dz == 0) || nx < 0 || nz < 0 || nx >= SIDE || nz >= SIDE) continue;
                    int n = nz * SIDE + nx;
                    if (rank[n] >= rank[i]) continue;
                    double drop = (head[i] - head[n]) / Math.hypot(dx, dz);
                    if (drop > best + 1.0e-9) { best = drop; target = n; }
                }
                parent[i] = target;
            }
            // Accumulate catchment area from the upstream end of the flood order downwards.
            for (int k = count - 1; k >= 0; k--) {
                int i = order[k];
                // A parent always comes earlier in the flood order, so a node's area is complete
                // before it is passed downstream.
                if (parent[i] >= 0) area[parent[i]] += area[i];
            }
            buildLakes();
            selectChannels();
            Arrays.fill(mainUpstream, -1);
            // Needs channel and area from selectChannels; curve tangents built later depend on it.
            for (int i=0;i<parent.length;i++) if (channel[i]) { int p=parent[i]; if (mainUpstream[p]<0 || area[i]>area[mainUpstream[p]]) mainUpstream[p]=i; }
            // Widths need streamOrder, and buildRiverProfiles needs the widths, so this must
            // precede it.
            for (int i=0;i<nodeWidths.length;i++) nodeWidths[i]=nodeWidth(i);
            buildRiverProfiles();
            indexReaches();
            selectUndergroundReaches();
            // Counts channel children per node; a channel node with none is a stream head.
            int[] upstream=new int[parent.length];
            for (int i=0;i<parent.length;i++) if (isChannel(i) && parent[i]>=0) upstream[parent[i]]++;
            ArrayList<Spring> sources=new ArrayList<>();
            // Springs are stream heads above 75. The snowmelt flag applies the temperature formula
            // from sample to the node's elevation: it is set above 1150 when the temperature drops
            // below 1.
            for (int i=0;i<parent.length;i++) { spring[i]=isChannel(i)&&upstream[i]==0&&elevation[i]>75; if (spring[i]) sources.add(new Spring(i,riverX(i,0),riverZ(i,0), elevation[i]>1150 && 15+18*noise(seed+73,worldX(i)/12000.0,worldZ(i)/12000.0)-.0065*(elevation[i]-SEA)<1)); }
            springList=List.copyOf(sources);
        }

        /**
         * Thermal relaxation over 256 passes. Each interior node at least 16 above sea, and more
         * than 240 blocks from a volcano, sends 20% of its largest excess over the talus limit to
         * that neighbour. Example: talus 0.75 allows 48 per orthogonal step, so a 100 drop sends
         * 10.4.
         */
        private void relaxSlopes() {
            double[] original=elevation.clone(), delta=new double[elevation.length];
            for (int pass=0;pass<256;pass++) {
                // Moves are collected in delta and applied after the scan, so the result does not
                // depend on scan order.
                Arrays.fill(delta,0);
                for (int z=1;z<SIDE-1;z++) for (int x=1;x<SIDE-1;x++) {
                    int i=z*SIDE+x; if (elevation[i]<SEA+16 || (hasVolcano && Math.hypot(x*STEP-volcanoX,z*STEP-volcanoZ)<240)) continue;
                    int target=-1; double excess=0;
                    // The talus gradient varies between 0.65 and 0.85 across the region.
                    double talus=.65+.20*(.5+.5*noise(salt+942,x/12.0,z/12.0));
                    for (int dz=-1;dz<=1;dz++) for(int dx=-1;dx<=1;dx++) if(dx!=0||dz!=0) { int n=(z+dz)*SIDE+x+dx; if(hasVolcano && Math.hypot((x+dx)*STEP-volcanoX,(z+dz)*STEP-volcanoZ)<240) continue;
                        double amount=elevation[i]-elevation[n]-talus*STEP*Math.hypot(dx,dz); if(amount>excess){excess=amount;target=n;}
                    }
                    if (target>=0) { double move=excess*.20; delta[i]-=move; delta[target]+=move; }
                }
                for(int i=0;i<elevation.length;i++) elevation[i]+=delta[i];
            }
            for(int i=0;i<elevation.length;i++) slopeAdjustment[i]=elevation[i]-original[i];
            // Edge indices are clamped, so border nodes repeat their own row or column.
            for(int z=0;z<SIDE;z++)for(int x=0;x<SIDE;x++)for(int dz=-1;dz<=1;dz++)for(int dx=-1;dx<=1;dx++) slopeInfluence[z*SIDE+x]=Math.max(slopeInfluence[z*SIDE+x],Math.abs(slopeAdjustment[Math.max(0,Math.min(SIDE-1,z+dz))*SIDE+Math.max(0,Math.min(SIDE-1,x+dx))]));
            slopesReady=true;
        }

        /** Cubic node interpolation where slopes were relaxed, blended back towards raw relief elsewhere. */
        private double interpolatedRelief(double x,double z){int gx=Math.max(0,Math.min(SIDE-2,(int)Math.floor(x/STEP))),gz=Math.max(0,Math.min(SIDE-2,(int)Math.floor(z/STEP)));double tx=Math.max(0,Math.min(1,x/STEP-gx)),tz=Math.max(0,Math.min(1,z/STEP-gz));
                double influence=bilinear(slopeInfluence,gx,gz,smooth(tx),smooth(tz));
                // Zero influence means no node nearby moved, so raw relief is returned unchanged.
                if(influence==0)return rawRelief(x,z); double macro=cubic(reliefRow(gx,gz-1,tx),reliefRow(gx,gz,tx),reliefRow(gx,gz+1,tx),reliefRow(gx,gz+2,tx),tz),fine=fineRelief(x,z)-bilinear(fineNodes,gx,gz,tx,tz);
                double w=smooth(influence/8.0); return w>=1?macro+fine:lerp(rawRelief(x,z)+bilinear(slopeAdjustment,gx,gz,tx,tz),macro+fine,w);}
            /**
             * Catmull-Rom along x, with neighbour indices clamped at the grid edges; rows are
             * clamped the same way.
             */
            private double reliefRow(int x,int z,double t){int row=Math.max(0,Math.min(SIDE-1,z))*SIDE;return cubic(elevation[row+Math.max(0,x-1)],elevation[row+x],elevation[row+x+1],elevation[row+Math.min(SIDE-1,x+2)],t);}private double fineRelief(double x,double z){
                // Catmull-Rom cubic: returns b at t = 0 and c at t = 1.
                return 3*noise(salt+943,x/23.0,z/23.0)+noise(salt+944,x/9.0,z/9.0);}private double cubic(double a,double b,double c,double d,double t){return b+.5*t*(c-a+t*(2*a-5*b+4*c-d+t*(3*(b-c)+d-a)));}

        public boolean isChannel(int i){return channel[i];}public int streamOrder(int i){return streamOrder[i];}public boolean underground(int i){return underground[i];}
        /**
         * Small reaches are streams of order below 3 whose catchment is under 240. A head drop
         * over horizontal distance above 0.12 makes them TORRENT, otherwise BROOK; anything larger
         * is RIVER.
         */
        public ReachKind reachKind(int i) { if (!channel[i]) return ReachKind.DRY; if (underground[i]) return ReachKind.UNDERGROUND; if (streamOrder[i]<3&&!(area[i]>=240)) { int p=parent[i]; double dx=worldX(i)-worldX(p),dz=worldZ(i)-worldZ(p),s=(head[i]-head[p])/Math.hypot(dx,dz); return s>.12 ? ReachKind.TORRENT:ReachKind.BROOK; } return ReachKind.RIVER; }
        /**
         * Carbonate rock needs elevation between 100 and 900, more than 1400 blocks from any
         * volcano, and a positive-enough large-scale noise.
         */
        private boolean carbonate(int i){return elevation[i]>100&&elevation[i]<900&&(!hasVolcano||!(Math.hypot((i%SIDE)*STEP-volcanoX,(i/SIDE)*STEP-volcanoZ)<1400))&&noise(seed+1251,worldX(i)/1800.0,worldZ(i)/1800.0)>.05;}
        /**
         * Walks upstream nodes first. The threshold is 24 + 32 × (1 − moisture), plus 18 on
         * carbonate: about 25.6 in wet ground and 53.4 in dry. A channel also marks its land
         * parent, so streams continue to the sea. The order is Strahler-style: two order-1 inflows
         * make incomingMax 1 and equalMax 2, giving order 2.
         */
        private void selectChannels(){int[] incomingMax=new int[parent.length], equalMax=new int[parent.length];for(int k=order.length-1;k>=0;k--){int i=order[k],p=parent[i];if(p<0||elevation[i]<=SEA)continue;double h=moisture(worldX(i),worldZ(i),elevation[i]),threshold=24+32*(1-h)+(carbonate(i)?18:0);channel[i]|=area[i]>=threshold;if(channel[i]){streamOrder[i]=Math.max(1,incomingMax[i]+(equalMax[i]>=2?1:0));if(elevation[p]>SEA)channel[p]=true;if(streamOrder[i]>incomingMax[p]){incomingMax[p]=streamOrder[i];equalMax[p]=1;}else if(streamOrder[i]==incomingMax[p])equalMax[p]++;}}}
        /**
         * Candidates are small carbonate channels outside lakes and not draining into one. The
         * stage must fall at least 24 on a slope no steeper than 0.85, ending more than 8 above
         * sea. The trial profile sinks towards a cubic falloff from the start stage. It is kept
         * only if, at t = 6/32..26/32, ground at 3×3 offsets one width plus 3 away stays at least
         * 8 above it.
         */
        private void selectUndergroundReaches(){for(int i=0;i<parent.length;i++){if(!channel[i]||!carbonate(i)||area[i]>180||lakeIds[i]!=0||lakeIds[parent[i]]!=0)continue;int p=parent[i];double dx=worldX(i)-worldX(p),dz=worldZ(i)-worldZ(p),slope=(head[i]-head[p])/Math.hypot(dx,dz),a=riverStage(i,0),b=riverStage(i,1);if(slope>.85||a-b<24||b<=SEA+8)continue;double[] q=riverProfiles[i].clone();for(int k=0;k<=32;k++)q[k]=Math.min(q[k],b+(a-b)*Math.pow(1-(double)k/32,3));boolean safe=true;for(int k=6;k<=26&&safe;k++){double t=k/32.0,x=curve(i,t,true),z=curve(i,t,false),w=riverWidth(i,t)+3;for(int sx=-1;sx<=1&&safe;sx++)for(int sz=-1;sz<=1;sz++)if(relief(x+sx*w,z+sz*w)<q[k]+8){safe=false;break;}}underground[i]=safe;if(safe)riverProfiles[i]=q;}}
        /**
         * Groups flooded nodes into lakes and records each lake's water level.
         */
        private void buildLakes(){
                boolean[] seen=new boolean[parent.length];
                for(int start=0;start<parent.length;start++){
                        // Starts only at land nodes submerged by at least 1.5 under their spill
                        // head.
                        if(seen[start]||head[start]-elevation[start]<1.5||elevation[start]<=SEA)continue;
                        ArrayList<Integer> cells=new ArrayList<>(); ArrayDeque<Integer> queue=new ArrayDeque<>(); seen[start]=true; queue.add(start);
                        // Neighbours join only if they are interior nodes and also submerged by
                        // 1.5 under the same head (within 1e-6), i.e. the same filled depression.
                        while(!queue.isEmpty()){int i=queue.remove();cells.add(i);int x=i%SIDE,z=i/SIDE;for(int dz=-1;dz<=1;dz++)for(int dx=-1;dx<=1;dx++){int nx=x+dx,nz=z+dz;if(nx<=0||nz<=0||nx>=SIDE-1||nz>=SIDE-1)continue;int n=nz*SIDE+nx;if(!seen[n]&&head[n]-elevation[n]>=1.5&&Math.abs(head[n]-head[start])<1.0e-6){seen[n]=true;queue.add(n);}}}
                        // The spill level is the lowest relief along the cell edges that face outside the lake.
                        HashSet<Integer> members=new HashSet<>(cells); double spill=head[start], bottom=Double.POSITIVE_INFINITY;
                        // For a cell at local x = 640, the west edge is sampled at x = 608 with z
                        // running over z−32..z+32, i.e. 65 points.
                        for(int i:cells){int x=i%SIDE*STEP,z=i/SIDE*STEP;bottom=Math.min(bottom,elevation[i]);for(int side=0;side<4;side++){int next=i+new int[]{-1,1,-SIDE,SIDE}[side];if(!members.contains(next))for(int t=-STEP/2;t<=STEP/2;t++)spill=Math.min(spill,relief(x+(side==0?-STEP/2:side==1?STEP/2:t),z+(side==2?-STEP/2:side==3?STEP/2:t)));}}
                        // Basins shallower than 2 below the floored spill, or at sea level, are
                        // skipped; their cells stay marked seen and keep lakeId 0.
                        int level=(int)Math.floor(spill); if(level<=SEA||level-bottom<2.0)continue;int id=lakes.size()+1;lakes.add(new Lake(id,level,List.copyOf(cells)));for(int i:cells)lakeIds[i]=id;
                }
        }
        /**
         * lakeAt rounds to the nearest node: local x 95 gives (95 + 32) / 64 = 1.98, node 1, while
         * 96 gives node 2. Positions off the grid give 0.
         */
        public List<Lake> lakes(){return List.copyOf(lakes);} public List<Spring> springs(){return springList;} public int lakeAt(int wx,int wz){int x=(int)Math.floor((wx-rx*(double)REGION+STEP/2.0)/STEP),z=(int)Math.floor((wz-rz*(double)REGION+STEP/2.0)/STEP);return x<0||z<0||x>=SIDE||z>=SIDE?0:lakeIds[z*SIDE+x];}

        private double naturalRelief(double x, double z) {
            double worldX = rx * (double)REGION + x, worldZ = rz * (double)REGION + z;
            // Coordinates are taken relative to the island centre and rotated by angle, so along
            // and across follow the island's main axis.
            double px = x - cx, pz = z - cz;
            double along = px * Math.cos(angle) + pz * Math.sin(angle);
            double across = -px * Math.sin(angle) + pz * Math.cos(angle);
            // Roughly the signed distance inside an ellipse stretched along the main axis, with
            // three noise octaves; it is negative offshore.
            double coast = radius - Math.hypot(along, across * 1.08)
                    + 170 * noise(seed + 4, worldX / 700.0, worldZ / 700.0)
                    + 65 * noise(seed + 41, worldX / 170.0, worldZ / 170.0)
                    + 18 * noise(seed + 42, worldX / 42.0, worldZ / 42.0);
            double ocean = -300 + 75 * noise(seed + 6, worldX / 1500.0, worldZ / 1500.0);
            if (coast < -900) return ocean;
            if (coast < 0) {
                double shallow = SEA + coast * .09;
                // neighbourJoin is 0 on a region edge and 1 from 256 blocks in. Shelves therefore
                // fade to open ocean at the edges, and neighbouring regions meet at ocean depth.
                double edgeDistance = Math.min(Math.min(x, REGION - x), Math.min(z, REGION - z));
                double neighbourJoin = smooth(edgeDistance / 256.0);
                // Example: coast −250 is 650 past −900, so the shelf weight is 1 and, away from
                // edges, the height is 63 − 22.5 = 40.5.
                return lerp(ocean, shallow, smooth((coast + 900) / 650.0) * neighbourJoin);
            }
            double coastalLift = smooth(coast / 900.0);
            // The ridge follows a noisy axis; peak heights are interpolated between hashed anchors along it.
            double axisAlong = signed(mix(salt + 117)) * 650 + 260 * noise(seed + 7, across / 900.0, rx + rz) + 80 * noise(seed + 107, across / 240.0, rx - rz);
            double ridge = along - axisAlong, chordAcross = across + 160 * noise(seed + 108, across / 520.0, along / 1300.0);
            // Anchors lie every 650 blocks along the warped ridge line and carry hashed peak
            // heights of 1180..1510.
            int anchor = (int)Math.floor(chordAcross / 650.0); double localPosition = chordAcross / 650.0 - anchor;
            double left = 1180 + 330 * unit(hash(salt + 109, anchor, 0)), right = 1180 + 330 * unit(hash(salt + 109, anchor + 1, 0));
            // The sin² term dips up to 340 between neighbouring anchors, halfway along.
            double localHeight = lerp(left, right, smooth(localPosition)) - 340 * Math.pow(Math.sin(Math.PI * localPosition), 2);
            double ridgeWidth = 1450 + 280 * noise(seed + 110, across / 1100.0, rx);
            double mountainField = Math.max(0, 1 - Math.abs(ridge) / ridgeWidth);
            double pass = (chordAcross + .45 * Math.abs(ridge) + 85 * noise(seed + 111, along / 350.0, across / 480.0)) / 780.0;
            // Pass strength peaks at the middle of each 780-block period of the warped coordinate
            // and falls to 0 at its ends.
            double passQuality = Math.pow(Math.max(0, 1 - 2 * Math.abs(pass - Math.floor(pass) - .5)), 2);
            double ridgeMask = smooth(mountainField);
            // The pass cut of up to 140 is 0 on the ridge axis, grows to full 220 blocks off it,
            // and fades with mountainField.
            double mountain = localHeight * ridgeMask - 140 * passQuality * smooth(Math.abs(ridge) / 220.0) * smooth(mountainField * 3.0);
            // Peak detail is added only where the anchor height exceeds 800, fully from 1300.
            double peakMask = smooth((localHeight - 800) / 500.0);
            mountain += (85 * noise(seed + 114, along / 240.0, across / 180.0) + 32 * noise(seed + 112, along / 85.0, across / 85.0) + 10 * noise(seed + 113, along / 27.0, across / 27.0)) * ridgeMask * peakMask;

            // Lowland plains take over from uplands away from the ridge.
            double lowValue = noise(seed + 119, worldX / 1700.0, worldZ / 1700.0);
            // Plains appear where lowValue exceeds −0.35 and are at full strength from about 0.07.
            double meanderBelt = smooth((lowValue + .35) * 2.4);
            double foothillBelt = smooth((Math.abs(ridge) - ridgeWidth * .80) / 600.0);
            // Lowland blending is cut off entirely once mountainField reaches 0.5.
            double basinMask = Math.max(meanderBelt, foothillBelt) * (1 - smooth(mountainField * 2.0));
            double upland = coast * .075 + (50 + 90 * (.5 + .5 * noise(seed + 9, worldX / 600.0, worldZ / 600.0)))
                    + 25 * noise(seed + 11, worldX / 160.0, worldZ / 160.0);
            double flat = 35 + 12 * noise(seed + 120, worldX / 1700.0, worldZ / 1700.0) + 8 * noise(seed + 122, worldX / 400.0, worldZ / 400.0) + 2 * noise(seed + 121, worldX / 200.0, worldZ / 200.0);
            double land = SEA + coastalLift * (mountain + lerp(upland, flat, basinMask));
            // Heights above 1620 are softly compressed towards 1750.
            if (land > 1620) land = 1620 + 130 * Math.tanh((land - 1620) / 130.0);
            return land;
        }

        private double relief(double x, double z) { return slopesReady ? interpolatedRelief(x, z) : rawRelief(x, z); }

        private double rawRelief(double x, double z) {
            double land = naturalRelief(x, z), radial = Math.hypot(x - volcanoX, z - volcanoZ);
            // Only land above sea within 1350 blocks of the vent is reshaped.
            if (hasVolcano && radial <= 1350 && land > SEA) {
                // A linear cone from the summit down to sea level at radius 1350.
                double cone = SEA + (volcanoSummit - SEA) * (1.0 - radial / 1350.0);
                if (radial < 180) {
                    // Caldera: from the rim down to a floor 280 below the summit.
                    double rim = SEA + (volcanoSummit - SEA) * (13.0 / 15.0);
                    return lerp(volcanoSummit - 280, rim, smooth(radial / 180.0));
                }
                return Math.max(land, cone);
            }
            return land;
        }

        /**
         * Builds one column from the region model.
         */
        public Column sample(int wx, int wz) {
            double x = wx - rx * (double)REGION, z = wz - rz * (double)REGION;
            // gx, gz are clamped to SIDE−2 so that cell+1 stays on the grid for the reach index.
            int gx = Math.min(SIDE - 2, Math.max(0, (int)(x / STEP))), gz = Math.min(SIDE - 2, Math.max(0, (int)(z / STEP)));
            double tx = x / STEP - gx, tz = z / STEP - gz;
            double ground = relief(x, z);
            int lakeId = lakeAt(wx, wz); double lakeLevel = lakeId==0?Double.NEGATIVE_INFINITY:lakes.get(lakeId-1).level();
            boolean lakeWater = ground < lakeLevel;
            // Water starts at sea level below the sea, at the lake level inside a lake, and
            // otherwise at negative infinity, which means dry.
            double water = ground < SEA ? SEA : lakeWater ? lakeLevel : Double.NEGATIVE_INFINITY, fx = 0, fz = 0, speed = 0, discharge = 0;
            double bestT=2, best = Double.POSITIVE_INFINITY;
            double channelHead=0, channelDepth=0, channelWidth=0, channelDistance=0, valleySlope=0; int channelInlet=-1;
            double bendCentre=0;
            // For each nearby reach, projects the point onto the reach's 32 polyline segments. It
            // keeps the nearest distance d, parameter t and segment direction, and records which
            // bank the point lies on (side, from the cross product).
            for(int i:nearbyReaches[gz*SIDE+gx]){int p=parent[i],hx=i%SIDE,hz=i/SIDE,px=p%SIDE,pz=p/SIDE;double sx=riverXs[i][0],sz=riverZs[i][0],wvx=(px-hx)*STEP,wvz=(pz-hz)*STEP,t=0,d=Double.POSITIVE_INFINITY,tangentX=wvx,tangentZ=wvz,side=0,lx=sx,lz=sz;
                    for(int k=1;k<=32;k++){double nt=k/32.0,nx=riverXs[i][k],nz=riverZs[i][k],ex=nx-lx,ez=nz-lz,u=Math.max(0,Math.min(1,((x-lx)*ex+(z-lz)*ez)/(ex*ex+ez*ez))),dd=Math.hypot(x-lx-u*ex,z-lz-u*ez);if(dd<d){d=dd;t=(k-1+u)/32.0;tangentX=ex;tangentZ=ez;side=Math.signum(ex*(z-lz)-ez*(x-lx));}lx=nx;lz=nz;}
                    // Discharge is interpolated catchment × 0.065. Near a spring the half-width
                    // narrows to 65% at the source, reaching full width at t = 1/3, but never
                    // below 0.85. m is the distance in half-widths.
                    double q=lerp(area[i],area[p],t)*.065, half=riverWidth(i,t); if(spring[i]) half=Math.max(.85,half*(.65+.35*smooth(t*3))); double m=d/half;
                    // A reach wins with a smaller or equal m; on a tie the smaller t wins. Depth
                    // is capped at 9 and by width. Speed is Manning-like with roughness 0.04:
                    // depth 2 and slope 0.01 give 1.587 × 0.1 / 0.04 / 20 ≈ 0.198, within
                    // 0.012..0.22.
                    if(!(m>best)&&(!(Math.abs(m-best)<1.0e-9)||!(t>=bestT))){bestT=t;best=m;channelInlet=i;channelWidth=half;channelDistance=d;valleySlope=Math.max(0,(head[i]-head[p])/Math.hypot(wvx,wvz));discharge=q;channelHead=riverStage(i,t);int k=Math.max(1,Math.min(31,(int)Math.round(t*32)));double ux0=riverXs[i][k]-riverXs[i][k-1],uz0=riverZs[i][k]-riverZs[i][k-1];double ex0=riverXs[i][k+1]-riverXs[i][k],ez0=riverZs[i][k+1]-riverZs[i][k];double curve=(ux0*ez0-uz0*ex0)/Math.max(.001,Math.hypot(ux0,uz0)*Math.hypot(ex0,ez0));bendCentre=side*Math.max(-1,Math.min(1,curve*half*2));channelDepth=Math.min(Math.min(9,1.1+half*.55),(1.5+Math.pow(q,.30))*(1+.15*noise(salt+955,x/110.0,z/110.0))); double segment=Math.hypot(wvx,wvz),tangentLength=Math.hypot(tangentX,tangentZ); fx=tangentX/tangentLength;fz=tangentZ/tangentLength;double reachSlope=Math.max(.00008,(head[i]-head[p])/segment);speed=Math.min(.22,Math.max(.012,Math.pow(channelDepth,2.0/3)*Math.sqrt(reachSlope)/.04/20));}
            }
            // The t range 0.1875..0.8125 is exactly the stretch selectUndergroundReaches checked
            // for rock cover.
            boolean channelContact=channelInlet>=0, undergroundContact=channelContact&&underground[channelInlet]&&bestT>=.1875&&bestT<=.8125&&!lakeWater;
            // A conduit extends to 1.35 half-widths; interior marks columns inside the channel
            // proper. Its ceiling is 4 above the floored stage.
            Conduit conduit=null; if(undergroundContact&&best<=1.35){int stage=(int)Math.floor(channelHead);conduit=new Conduit((int)Math.floor(channelHead-channelDepth),stage,stage+4,best<=1,fx,fz,speed,discharge);}
            if(channelInlet>=0&&channelDistance<80&&!lakeWater&&!undergroundContact) {
                // Outside the channel, banks rise from the stage with a slope of at least 0.12
                // plus a quadratic term. They are blended back to natural ground between 48 and 80
                // blocks out (64 gives weight 0.5). Ground is only ever lowered, never raised.
                if(best<=1){double stage=Math.floor(channelHead),depth=RiverMorphology.depth(channelDepth,best,bendCentre);ground=Math.min(ground,stage-depth);water=Math.max(water,channelHead);}
                else{double beyond=Math.max(0,channelDistance-channelWidth),slope=.12+Math.min(.50,valleySlope),blend=smooth((channelDistance-48)/32);double high=(channelHead+beyond*slope*(1-.55*bendCentre)+.006*beyond*beyond);ground=Math.min(ground,lerp(high,ground,blend));}
            }
            // Where the unmodified relief lies at or below sea level, water stays at sea level.
            if (ground < SEA && water > SEA && relief(x, z) <= SEA) water = SEA;
            // Rounds to whole heights; negative infinity stays negative infinity.
            water = Math.floor(water);
            // Only open channel water outside lakes and conduits keeps its flow.
            if (best > 1 || water <= ground || water <= SEA || lakeWater || undergroundContact) { fx=0; fz=0; speed=0; discharge=0; }
            boolean volcanic = hasVolcano && Math.hypot(x - volcanoX, z - volcanoZ) < 1200 && ground > SEA + 200;
            double lava = Double.NEGATIVE_INFINITY;
            // Only volcanoes with an even salt fill their caldera. Lava sits 250 below the summit,
            // 30 above the caldera floor, and replaces all water and flow.
            if (hasVolcano && (salt & 1L) == 0 && Math.hypot(x - volcanoX, z - volcanoZ) < 180) {
                lava = volcanoSummit - 250;
                water = Double.NEGATIVE_INFINITY;
                discharge = 0;
                speed = 0;
                fx = 0;
                fz = 0;
                lakeWater = false;
            }
            // Falls 6.5 degrees per 1000 blocks above sea level; the snowmelt test for springs
            // uses the same formula.
            double temperature = 15 + 18 * noise(seed + 73, wx / 12000.0, wz / 12000.0) - .0065 * Math.max(0, ground - SEA);
            double humidity = moisture(wx, wz, ground);
            return new Column(ground, water, fx, fz, speed, discharge, volcanic, lakeWater, lava, temperature, humidity, conduit);
        }

        /**
         * Wind direction comes from the world seed only, so it is the same in every region.
         */
        private double moisture(int wx, int wz, double ground) {
            double wind = unit(mix(seed + 811)) * Math.PI * 2, ux = Math.cos(wind), uz = Math.sin(wind), barrier = ground;
            // barrier is the highest of the column's own ground and relief at 256, 512, 768 and
            // 1024 blocks against the wind vector.
            for(int d=256;d<=1024;d+=256) barrier=Math.max(barrier,relief(wx-rx*(double)REGION-ux*d,wz-rz*(double)REGION-uz*d));
            double upwind = relief(wx-rx*(double)REGION+ux*256,wz-rz*(double)REGION+uz*256), base = .52+.34*noise(seed+91,wx/2600.0,wz/2600.0);
            // Rising ground ahead adds moisture; higher ground upwind casts a rain shadow.
            return Math.max(.08, Math.min(.95, base + .12*Math.tanh((upwind-ground)/140.0) - .32*Math.tanh((barrier-ground)/350.0)));
        }


        /**
         * Example: area 100, order 2, flat ground, zero noise gives (0.30 + 1.2 × √6.5) × 0.81 ≈
         * 2.72. Steeper reaches narrow by √(1 + 6·slope), and the result is clamped to 1.1..35.
         */
        private double nodeWidth(int i){int p=parent[i];double slope=p<0?0:Math.max(0,(head[i]-head[p])/Math.hypot(worldX(i)-worldX(p),worldZ(i)-worldZ(p)));double order=Math.min(1,.45+.18*Math.max(1,streamOrder[i])),variation=1+.22*noise(salt+956,worldX(i)/145.0,worldZ(i)/145.0);return Math.max(1.1,Math.min(35,(.30+Math.sqrt(area[i]*.065)*1.20)*order*variation/Math.sqrt(1+6*slope)));}
        /**
         * Width eases between the two node widths with ±16% noise, sampled at the straight line
         * between anchors so that it does not depend on the curve.
         */
        private double riverWidth(int i,double t){double wx=lerp(anchor(i,true),anchor(parent[i],true),t),wz=lerp(anchor(i,false),anchor(parent[i],false),t);return Math.max(.95,lerp(nodeWidths[i],nodeWidths[parent[i]],smooth(t))*(1+.16*noise(salt+957,wx/47.0,wz/47.0)));}

        /**
         * The 80-block padding matches the distance up to which sample reshapes banks, so any
         * reach that can affect a column is listed in that column's cell.
         */
        private void indexReaches(){ArrayList<List<Integer>> bins=new ArrayList<>(SIDE*SIDE);for(int i=0;i<SIDE*SIDE;i++)bins.add(new ArrayList<>());for(int i=0;i<channel.length;i++)if(channel[i]){double minX=Double.POSITIVE_INFINITY,minZ=minX,maxX=-minX,maxZ=-minX;for(int k=0;k<=32;k++){minX=Math.min(minX,riverXs[i][k]);maxX=Math.max(maxX,riverXs[i][k]);minZ=Math.min(minZ,riverZs[i][k]);maxZ=Math.max(maxZ,riverZs[i][k]);}for(int bz=Math.max(0,(int)Math.floor((minZ-80)/STEP));bz<=Math.min(SIDE-1,(int)Math.floor((maxZ+80)/STEP));bz++)for(int bx=Math.max(0,(int)Math.floor((minX-80)/STEP));bx<=Math.min(SIDE-1,(int)Math.floor((maxX+80)/STEP));bx++)bins.get(bz*SIDE+bx).add(i);}for(int i=0;i<nearbyReaches.length;i++)nearbyReaches[i]=bins.get(i).stream().mapToInt(Integer::intValue).toArray();}

        private void buildRiverProfiles(){
                // Node stages start 1.5 below head, never below sea level.
                double[] nodeStage=new double[head.length];for(int i=0;i<head.length;i++)nodeStage[i]=Math.max(SEA,head[i]-1.5);
                // Each of the 33 samples takes the lowest of five points across the channel, from
                // −width to +width, at relief − 1.5. Points inside a lake are raised to the lake
                // level, and nothing goes below sea level. Tangents use central differences of
                // ±0.01 in t.
                for(int i=0;i<head.length;i++)if(isChannel(i)){double[] profile=new double[33];riverProfiles[i]=profile;riverXs[i]=new double[33];riverZs[i]=new double[33];for(int k=0;k<=32;k++){double t=k/32.0,px=curve(i,t,true),pz=curve(i,t,false);riverXs[i][k]=px;riverZs[i][k]=pz;double tx=curve(i,Math.min(1,t+.01),true)-curve(i,Math.max(0,t-.01),true),tz=curve(i,Math.min(1,t+.01),false)-curve(i,Math.max(0,t-.01),false),len=Math.hypot(tx,tz),width=riverWidth(i,t)+2,min=Double.POSITIVE_INFINITY;for(int s=-2;s<=2;s++){double sx=px-tz/len*width*s/2,sz=pz+tx/len*width*s/2;int global=lakeAt(rx*REGION+(int)Math.round(sx),rz*REGION+(int)Math.round(sz));double value=relief(sx,sz)-1.5;if(global>0)value=Math.max(value,lakes.get(global-1).level());min=Math.min(min,value);}profile[k]=Math.max(SEA,min);}
                        nodeStage[i]=Math.min(nodeStage[i],profile[0]);nodeStage[parent[i]]=Math.min(nodeStage[parent[i]],profile[32]);}
                // Upstream reaches come first. A running minimum makes each profile non-increasing
                // downstream, and its end stage caps the parent's start stage.
                for(int k=order.length-1;k>=0;k--){int i=order[k],p=parent[i];double[] profile=riverProfiles[i];if(profile==null)continue;double stage=nodeStage[i];for(int n=0;n<=32;n++){stage=Math.min(stage,profile[n]);profile[n]=stage;}nodeStage[p]=Math.min(nodeStage[p],stage);}
                // Profiles are finally capped by the straight line between their end node stages.
                for(int i=0;i<head.length;i++)if(riverProfiles[i]!=null)for(int k=0;k<=32;k++)riverProfiles[i][k]=Math.min(riverProfiles[i][k],lerp(nodeStage[i],nodeStage[parent[i]],k/32.0));
        }
        /**
         * Nodes without a profile fall back to 1.5 below their head.
         */
        public double riverStage(int i,double t){double[] profile=riverProfiles[i];if(profile==null)return Math.max(SEA,head[i]-1.5);double position=Math.max(0,Math.min(1,t))*32,lower=Math.min(31,(int)position);return lerp(profile[(int)lower],profile[(int)lower+1],position-lower);}
        /**
         * Lateral offset amplitude is 32..112 blocks, growing with catchment, plus ±6 hashed
         * jitter. It is damped by √(1 + 8·slope). Outlets stay on their node.
         */
        private double anchor(int i,boolean x){int p=parent[i];double slope=p<0?0:Math.max(0,(head[i]-head[p])/STEP);double amp=32+Math.min(80,6*Math.sqrt(area[i]*.065));double lateral=p<0?0:(amp*noise(salt+(x?921:922),worldX(i)/230.0,worldZ(i)/230.0)+6*signed(hash(salt+(x?923:924),i%SIDE,i/SIDE)))/Math.sqrt(1+8*slope);return(x?i%SIDE:i/SIDE)*STEP+lateral;}
        /**
         * Central difference between the main upstream anchor and the parent anchor, and one-sided
         * at either end; nodes with neither give a zero tangent.
         */
        private double tangent(int i,boolean x){int p=parent[i],up=mainUpstream[i];if(p<0)return up<0?0:anchor(i,x)-anchor(up,x);return up<0?anchor(p,x)-anchor(i,x):(anchor(p,x)-anchor(up,x))*.5;}
        /**
         * A cubic Bézier whose control points lie one third of the chord along each end's
         * normalised tangent. Consecutive reaches share the tangent at their common node, so the
         * main stem bends smoothly through it.
         */
        private double curve(int i,double t,boolean x){int p=parent[i];double start=anchor(i,x),end=anchor(p,x),length=Math.hypot(anchor(p,true)-anchor(i,true),anchor(p,false)-anchor(i,false)),a=Math.hypot(tangent(i,true),tangent(i,false)),b=Math.hypot(tangent(p,true),tangent(p,false));double c1=start+tangent(i,x)/Math.max(.001,a)*length/3,c2=end-tangent(p,x)/Math.max(.001,b)*length/3,u=1-t;return u*u*u*start+3*u*u*t*c1+3*u*t*t*c2+t*t*t*end;}
        public int riverX(int i,double t){return rx*REGION+(int)Math.round(curve(i,t,true));} public int riverZ(int i,double t){return rz*REGION+(int)Math.round(curve(i,t,false));}
        /**
         * Relief after relaxation but before channel carving.
         */
        public double naturalGround(int wx,int wz){return naturalGround((double)wx,(double)wz);} double naturalGround(double wx,double wz) { return relief(wx-rx*(double)REGION,wz-rz*(double)REGION); }
        public int downstream(int i){return parent[i];} public double waterHead(int i){return head[i];} public double catchment(int i){return area[i];} public double groundAtNode(int i){return elevation[i];} public int nodeCount(){return parent.length;} public int worldX(int i){return rx*REGION+(i%SIDE)*STEP;} public int worldZ(int i){return rz*REGION+(i/SIDE)*STEP;} public int volcanoX(){return rx*REGION+(int)volcanoX;} public int volcanoZ(){return rz*REGION+(int)volcanoZ;}
    }

    /**
     * bilinear expects x and z of at most SIDE−2. smooth clamps t to [0, 1] before applying the
     * smoothstep polynomial.
     */
    private static double bilinear(double[] a,int x,int z,double tx,double tz){int i=z*SIDE+x;return lerp(lerp(a[i],a[i+1],tx),lerp(a[i+SIDE],a[i+SIDE+1],tx),tz);}private static double smooth(double t){t=Math.max(0,Math.min(1,t));return t*t*(3-2*t);} private static double lerp(double a,double b,double t){return a+(b-a)*t;}
    /**
     * mix is the SplitMix64 finaliser. unit keeps the top 53 bits for a double in [0, 1), and
     * signed maps that to [−1, 1).
     */
    public static long mix(long n){n=(n^(n>>>30))*0xbf58476d1ce4e5b9L;n=(n^(n>>>27))*0x94d049bb133111ebL;return n^(n>>>31);} public static long hash(long seed,int x,int z){return mix(seed^x*0x9e3779b97f4a7c15L^z*0x632be59bd9b4e019L);} private static double unit(long n){return(n>>>11)*(1.0/(1L<<53));} private static double signed(long n){return unit(n)*2-1;}
    /**
     * Value noise: hashed lattice values in [−1, 1) blended with smoothstep weights, so the output
     * also stays in [−1, 1).
     */
    public static double noise(long seed,double x,double z){int ix=(int)Math.floor(x),iz=(int)Math.floor(z);double tx=smooth(x-ix),tz=smooth(z-iz);return lerp(lerp(signed(hash(seed,ix,iz)),signed(hash(seed,ix+1,iz)),tx),lerp(signed(hash(seed,ix,iz+1)),signed(hash(seed,ix+1,iz+1)),tx),tz);}
}
