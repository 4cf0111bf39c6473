/*
 * Picks each biome from the watershed atlas rather than from the delegate's climate, using the
 * delegate only for its palette and the possible-biome list. bind must run with the world seed
 * before createResolver, which snapshots the atlas. Each resolver samples the atlas column and
 * land cover, walks a fixed chain of water, terrain and climate tests to a biome id, and caches
 * the holder per horizontal quart position.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.cytelor.terrarealis.worldgen.biotic.LandCover;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class WatershedBiomeSource extends BiomeSource {
    /**
     * A decoded source without a revision field gets 1, while the one-argument constructor gives
     * 2.
     */
    public static final MapCodec<WatershedBiomeSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiomeSource.CODEC.fieldOf("delegate").forGetter(s -> s.delegate),
            Codec.intRange(1, 2).optionalFieldOf("revision", 1).forGetter(s -> s.revision)
    ).apply(i, WatershedBiomeSource::new));

    private final int revision;
    public int revision() { return revision; }

    private final BiomeSource delegate;
    private final Map<String, Holder<Biome>> biomes = new HashMap<>();
    private volatile WatershedAtlas atlas;

    public WatershedBiomeSource(BiomeSource delegate) { this(delegate, 2); }

    public WatershedBiomeSource(BiomeSource delegate, int revision) {
        this.delegate = delegate; this.revision = revision;
        for (var b : delegate.possibleBiomes()) b.unwrapKey().ifPresent(key -> biomes.put(key.identifier().toString(), b));
        // Plains is required because it is the fallback for any id missing from the delegate's
        // palette.
        if (!biomes.containsKey("minecraft:plains")) throw new IllegalArgumentException("Watershed biome palette requires plains");
    }

    public static void register() { Registry.register(BuiltInRegistries.BIOME_SOURCE,
            Identifier.fromNamespaceAndPath("terra_realis", "watershed"), CODEC); }

    /**
     * Rebinding with the same seed replaces the atlas, and a different seed throws, so one source
     * serves one world.
     */
    public synchronized void bind(long seed) {
        if (atlas != null && atlas.seed != seed) throw new IllegalStateException("Biome source reused across different world seeds");
        atlas = WatershedAtlas.of(seed);
    }

    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }
    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return delegate.possibleBiomes().stream(); }

    @Override public BiomeResolver createResolver(Climate.Sampler sampler) {
        var landscape = atlas;
        if (landscape == null) throw new IllegalStateException("Watershed biome source was not bound to a world seed");
        Map<Long, Holder<Biome>> cache = new ConcurrentHashMap<>();
        return (qx, qy, qz) -> {
            // Packs qx into the high 32 bits and qz into the low 32; qy is ignored, so every
            // height in a column shares one biome.
            long key = ((long) qx << 32) ^ (qz & 0xffffffffL);
            var value = cache.get(key);
            if (value != null) return value;
            int x = qx * 4, z = qz * 4;
            var c = landscape.sample(x, z);
            double temperature = c.temperature(), humidity = c.humidity();
            var cover = LandCover.at(landscape.seed, x, z, c);
            boolean open = LandCover.open(cover);
            String id;
            // The first matching test wins, so lakes and oceans override climate. For example, a
            // dry, closed-cover column at ground 300, temperature 10 and humidity 0.6 falls
            // through to forest.
            if (c.lake()) id = temperature < 1.0
                    ? (c.ground() > 700 ? "terra_realis:alpine_lake" : "minecraft:frozen_river") : "minecraft:river";
            else if (c.ground() < -60) id = "terra_realis:ocean_abyss";
            else if (c.water() <= WatershedAtlas.SEA && c.wet()) id = temperature < 0 ? "minecraft:frozen_ocean"
                    : (temperature > 25 ? "minecraft:warm_ocean" : "minecraft:ocean");
            else if (c.volcanic()) id = "terra_realis:stratovolcano";
            else if (c.speed() > 0) id = temperature < 1 ? "minecraft:frozen_river" : "terra_realis:winding_river";
            else if (c.ground() < 69) id = "minecraft:beach";
            else if (c.ground() > 900) id = temperature < 1 ? "terra_realis:alpine_peaks" : "terra_realis:highlands";
            else if (temperature < 1) id = !open && humidity > 0.45 ? "minecraft:snowy_taiga" : "minecraft:snowy_plains";
            else if (temperature < 8) id = open ? "minecraft:meadow" : "minecraft:taiga";
            else if (temperature > 24 && humidity < 0.35) id = "minecraft:desert";
            else if (temperature > 23 && humidity < 0.5) id = "minecraft:savanna";
            else if (temperature > 23 && humidity > 0.7 && !open) id = "minecraft:jungle";
            else if (open) id = "minecraft:plains";
            else if (c.ground() > 400) id = "minecraft:meadow";
            else if (humidity > 0.55) id = "minecraft:forest";
            else id = "terra_realis:alluvial_valley";
            value = biomes.getOrDefault(id, biomes.get("minecraft:plains"));
            // The whole cache is cleared at 4096 entries; concurrent callers may compute the same
            // entry twice, and both get the same holder.
            if (cache.size() >= 4096) cache.clear();
            cache.put(key, value);
            return value;
        };
    }
}
