package com.cytelor.terrarealis.horizon;

import com.cytelor.terrarealis.worldgen.landscape.TerrainSurface;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

/**
 * Server side of the LOD horizon: answers a client's request with the relief and water around it,
 * sampled from the watershed atlas. Only Overworld players of a watershed world are answered.
 */
public final class HorizonService {
    /** Vertices per axis (64 × 64 cells). */
    public static final int SIDE = 65;
    /** Mesh centres are snapped to this grid, so nearby players share one mesh. */
    public static final int SNAP = 128;
    /** Radii outside this range are not answered; the client asks 2048, 4096 or 8192. */
    public static final int MIN_RADIUS = 64, MAX_RADIUS = 8192;

    /** Water colour, shallow and deep (0xRRGGBB). */
    private static final int WATER = 0x3F76E4, DEEP_WATER = 0x22407A;

    private record Key(long seed, int x, int z, int radius) {}

    /** Recently built meshes, least recently used dropped first. */
    private static final Map<Key, HorizonMesh> CACHE = new LinkedHashMap<>(16, .75f, true);

    public static void register() {
        // Requests go from client to server and meshes back; each direction is registered apart.
        PayloadTypeRegistry.serverboundPlay().register(HorizonPayload.Request.TYPE, HorizonPayload.Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HorizonPayload.TYPE, HorizonPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(HorizonPayload.Request.TYPE, (r, c) -> {
            ServerPlayer p = c.player();
            ServerLevel level = p.level();
            // Anything else is ignored without a reply: the client keeps its ordinary fog.
            if (r.radius() < MIN_RADIUS || r.radius() > MAX_RADIUS || !level.dimension().equals(Level.OVERWORLD)
                    || !(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator g)
                    || !WatershedTerrain.active(g)) return;
            int x = Math.floorDiv((int) Math.floor(p.getX()) + SNAP / 2, SNAP) * SNAP;
            int z = Math.floorDiv((int) Math.floor(p.getZ()) + SNAP / 2, SNAP) * SNAP;
            ServerPlayNetworking.send(p, new HorizonPayload(mesh(level.getSeed(), x, z, r.radius())));
        });
    }

    /** The mesh for a centre and radius, built once and kept for a while. */
    public static HorizonMesh mesh(long seed, int x, int z, int radius) {
        Key key = new Key(seed, x, z, radius);
        HorizonMesh mesh = CACHE.get(key);
        if (mesh == null) {
            mesh = build(WatershedAtlas.of(seed), x, z, radius);
            CACHE.put(key, mesh);
            if (CACHE.size() > 8) CACHE.remove(CACHE.keySet().iterator().next());
        }
        return mesh;
    }

    /**
     * Evenly spaced vertices from -radius to +radius on both axes. Each vertex takes the water
     * surface where the column is wet, otherwise the ground, coloured like the generated surface.
     */
    public static HorizonMesh build(WatershedAtlas atlas, int x, int z, int radius) {
        float[] offsets = new float[SIDE];
        for (int i = 0; i < SIDE; i++) offsets[i] = radius * (2f * i / (SIDE - 1) - 1f);
        float[] heights = new float[SIDE * SIDE];
        int[] colors = new int[SIDE * SIDE];
        for (int j = 0; j < SIDE; j++) for (int i = 0; i < SIDE; i++) {
            int wx = x + Math.round(offsets[i]), wz = z + Math.round(offsets[j]);
            WatershedAtlas.Column c = atlas.sample(wx, wz);
            int index = j * SIDE + i;
            if (c.wet()) {
                heights[index] = (float) c.water();
                // Deeper water is darker, fully so 40 blocks down.
                colors[index] = mix(WATER, DEEP_WATER, (float) Math.min(1.0, (c.water() - c.ground()) / 40.0));
            } else {
                heights[index] = (float) c.ground();
                // Per-block slope from central differences, as world generation measures it.
                double slope = Math.hypot((ground(atlas, wx + 1, wz) - ground(atlas, wx - 1, wz)) / 2.0,
                        (ground(atlas, wx, wz + 1) - ground(atlas, wx, wz - 1)) / 2.0);
                colors[index] = TerrainSurface.at(c, slope).color;
            }
        }
        return new HorizonMesh(x, z, radius, offsets, heights, colors);
    }

    private static double ground(WatershedAtlas atlas, int wx, int wz) {
        return atlas.basin(Math.floorDiv(wx, WatershedAtlas.REGION), Math.floorDiv(wz, WatershedAtlas.REGION))
                .naturalGround(wx, wz);
    }

    private static int mix(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * t);
        int g = Math.round(((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * t);
        int bl = Math.round((a & 255) + ((b & 255) - (a & 255)) * t);
        return r << 16 | g << 8 | bl;
    }

    private HorizonService() {}
}
