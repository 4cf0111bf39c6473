// Stand-in for Minecraft 26.3 (not the real code): reads dimension types, noise settings, biomes, features, dimensions and world presets.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.BambooFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.LakeFeature;
import net.minecraft.world.level.levelgen.feature.SeagrassFeature;
import net.minecraft.world.level.levelgen.feature.SnowAndFreezeFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.structures.SwampHutStructure;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import com.mojang.datafixers.util.Pair;

/**
 * The world generation data of one server start. Built-in vanilla defaults come first (an
 * overworld of plain noise terrain with sea level 63, a nether and an end), then every JSON file
 * under data/&lt;ns&gt;/... on the class path, a file replacing the built-in of the same id:
 * <ul>
 * <li>dimension_type/*.json: has_skylight, has_ceiling, min_y, height, coordinate_scale, logical_height, ambient_light,
 *     attributes {environment attribute id: value} (see EnvironmentAttributeMap); has_fixed_time, skybox, cardinal_light,
 *     timelines and the monster spawn rules are not modelled</li>
 * <li>worldgen/noise_settings/*.json: sea_level, default_block, default_fluid (block states as {"Name", "Properties"}),
 *     noise {min_y, height}, noise_router.final_density and .continents (see parseDensity); the surface is the stand-in's own
 *     (NoiseBasedChunkGenerator), the other fields are not modelled</li>
 * <li>worldgen/configured_feature/*.json: {type, config}; vanilla types minecraft:tree (trunk, leaves, min_height,
 *     max_height), minecraft:bamboo, minecraft:lake (fluid), minecraft:freeze_top_layer, minecraft:seagrass,
 *     minecraft:kelp; any other type is decoded
 *     through its MapCodec in BuiltInRegistries.FEATURE_TYPE</li>
 * <li>worldgen/placed_feature/*.json: {feature: id or inline configured feature, placement: [{type: minecraft:count
 *     (count) | in_square | heightmap (heightmap) | rarity_filter (chance) | height_range (min_inclusive, max_inclusive)
 *     | biome}]}</li>
 * <li>worldgen/biome/*.json: temperature, has_precipitation, attributes (as for dimension types), spawners {category:
 *     [{type, weight, minCount, maxCount}]}, features [[placed feature ids] per decoration step]; effects are not modelled</li>
 * <li>tags/worldgen/biome/*.json: {values: [ids or #tags]}</li>
 * <li>tags/worldgen/world_preset/*.json: {replace, values: [preset ids]}, appended in load order (replace clears what came
 *     before); minecraft:normal lists the world types a new world offers</li>
 * <li>worldgen/template_pool/*.json: {elements: [{weight, element: {element_type: minecraft:single_pool_element, location}}]}</li>
 * <li>worldgen/structure/*.json: {type: minecraft:jigsaw (start_pool) | minecraft:swamp_hut | minecraft:woodland_mansion,
 *     step (default surface_structures), biomes (id, #tag or list), spawn_overrides {category: {spawns: [...]}}}</li>
 * <li>worldgen/structure_set/*.json: {structures: [{structure}], placement: {spacing, separation, salt}}; templates
 *     come from data/&lt;ns&gt;/structure/&lt;path&gt;.json (see StructureTemplateManager)</li>
 * <li>dimension/*.json and worldgen/world_preset/*.json (dimensions {stem id: ...}): {type: dimension type id,
 *     generator: {type: minecraft:noise, settings: id or inline, biome_source: {type, ...}}}. Biome source types:
 *     minecraft:fixed (biome), minecraft:multi_noise (preset minecraft:overworld and/or biomes [{biome, parameters
 *     {temperature, humidity, continentalness}}], each a number or a [min, max] range; an entry without parameters is
 *     possible but never picked), or any type registered in BuiltInRegistries.BIOME_SOURCE, decoded through its MapCodec.</li>
 * </ul>
 */
public final class WorldgenData {
    public static final Identifier NORMAL_PRESET = Identifier.withDefaultNamespace("normal");

    /** Run after each load, once biomes and placed features are in (Fabric biome modifications hook here). */
    public static final List<Consumer<WorldgenData>> LOAD_LISTENERS = new CopyOnWriteArrayList<>();

    private static final List<String> KINDS = List.of("dimension_type", "dimension", "worldgen/noise_settings",
        "worldgen/configured_feature", "worldgen/placed_feature", "worldgen/biome", "worldgen/world_preset",
        "worldgen/template_pool", "worldgen/structure", "worldgen/structure_set", "tags/worldgen/biome", "tags/worldgen/world_preset");

    private static WorldgenData loading;
    private static WorldgenData current;

    /** Registers the vanilla biome source and feature types once (load calls it). */
    public static synchronized void bootstrap() {
        if (BuiltInRegistries.BIOME_SOURCE.containsKey(Identifier.withDefaultNamespace("fixed"))) return;
        Registry.register(BuiltInRegistries.BIOME_SOURCE, Identifier.withDefaultNamespace("fixed"), FixedBiomeSource.CODEC);
        Registry.register(BuiltInRegistries.BIOME_SOURCE, Identifier.withDefaultNamespace("multi_noise"), MultiNoiseBiomeSource.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.withDefaultNamespace("tree"), TreeFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.withDefaultNamespace("bamboo"), BambooFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.withDefaultNamespace("lake"), LakeFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.withDefaultNamespace("freeze_top_layer"), SnowAndFreezeFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.withDefaultNamespace("seagrass"), SeagrassFeature.CODEC);
    }

    private final MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE);
    private final MappedRegistry<NoiseGeneratorSettings> noiseSettings = new MappedRegistry<>(Registries.NOISE_SETTINGS);
    private final MappedRegistry<PlacedFeature> placedFeatures = new MappedRegistry<>(Registries.PLACED_FEATURE);
    private final MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
    private final MappedRegistry<StructureTemplatePool> templatePools = new MappedRegistry<>(Registries.TEMPLATE_POOL);
    private final MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
    private final MappedRegistry<StructureSet> structureSets = new MappedRegistry<>(Registries.STRUCTURE_SET);
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final Map<Identifier, Feature> configuredFeatures = new LinkedHashMap<>();
    private final Map<Identifier, JsonObject> presets = new LinkedHashMap<>();
    private final Map<Identifier, List<Identifier>> presetTags = new LinkedHashMap<>();
    private final Map<Identifier, JsonObject> dimensions = new LinkedHashMap<>();

    private WorldgenData() {
    }

    /** Loads built-ins plus the class path's data; the result becomes current(). Call after the mods' init. */
    public static synchronized WorldgenData load() {
        bootstrap();
        WorldgenData data = new WorldgenData();
        WorldgenData previous = loading;
        loading = data;
        try {
            data.read(scanData());
        } finally {
            loading = previous;
        }
        current = data;
        for (Consumer<WorldgenData> listener : LOAD_LISTENERS) listener.accept(data);
        return data;
    }

    /** The data last loaded (loading it first if needed). */
    public static synchronized WorldgenData current() {
        return current != null ? current : load();
    }

    /** The data being loaded right now, else current(); codecs resolve biome ids against it. */
    public static synchronized WorldgenData loading() {
        return loading != null ? loading : current();
    }

    public Registry<DimensionType> dimensionTypes() {
        return dimensionTypes;
    }

    public Registry<NoiseGeneratorSettings> noiseSettings() {
        return noiseSettings;
    }

    public Registry<PlacedFeature> placedFeatures() {
        return placedFeatures;
    }

    public Registry<Biome> biomes() {
        return biomes;
    }

    public Registry<Structure> structures() {
        return structures;
    }

    public Registry<StructureSet> structureSets() {
        return structureSets;
    }

    public Registry<StructureTemplatePool> templatePools() {
        return templatePools;
    }

    public StructureTemplateManager templates() {
        return templates;
    }

    public Map<Identifier, Feature> configuredFeatures() {
        return configuredFeatures;
    }

    /**
     * The world preset a new world uses: of the world types the tag minecraft:normal offers, the first one outside
     * the minecraft namespace (a mod's), else minecraft:normal.
     */
    public Identifier defaultPresetId() {
        for (Identifier id : presetTags.getOrDefault(NORMAL_PRESET, List.of())) {
            if (!id.getNamespace().equals("minecraft")) return id;
        }
        return NORMAL_PRESET;
    }

    /** Adds this data's registries to a registry access (biomes, placed features, noise settings, dimension types). */
    public void addTo(RegistryAccess.Writable access) {
        access.add(dimensionTypes);
        access.add(noiseSettings);
        access.add(placedFeatures);
        access.add(biomes);
        access.add(templatePools);
        access.add(structures);
        access.add(structureSets);
    }

    public Holder<Biome> biome(Identifier id) {
        return biomes.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown biome " + id));
    }

    /** The dimensions the preset itself names: a world made from it is checked for stability over these. */
    public java.util.Set<Identifier> presetDimensions(Identifier presetId) {
        java.util.Set<Identifier> ids = new java.util.HashSet<>();
        for (String key : presets.get(presetId).getAsJsonObject("dimensions").keySet()) ids.add(Identifier.parse(key));
        return ids;
    }

    /**
     * The dimensions of a world made from the preset (fresh generators each call), followed by
     * every data/&lt;ns&gt;/dimension entry the preset does not name. Throws for an unknown preset.
     */
    public Map<ResourceKey<LevelStem>, LevelStem> worldPreset(Identifier presetId) {
        JsonObject preset = presets.get(presetId);
        if (preset == null) throw new IllegalArgumentException("Unknown world preset " + presetId);
        Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>();
        WorldgenData previous = loading;
        synchronized (WorldgenData.class) {
            loading = this;
        }
        try {
            for (Map.Entry<String, JsonElement> e : preset.getAsJsonObject("dimensions").entrySet()) {
                stems.put(ResourceKey.create(Registries.LEVEL_STEM, Identifier.parse(e.getKey())),
                    parseLevelStem(e.getValue().getAsJsonObject()));
            }
            for (Map.Entry<Identifier, JsonObject> e : dimensions.entrySet()) {
                ResourceKey<LevelStem> key = ResourceKey.create(Registries.LEVEL_STEM, e.getKey());
                if (!stems.containsKey(key)) stems.put(key, parseLevelStem(e.getValue()));
            }
        } finally {
            synchronized (WorldgenData.class) {
                loading = previous;
            }
        }
        return stems;
    }

    // ---- reading ----

    private void read(Map<String, String> files) {
        Map<Identifier, DimensionType> types = new LinkedHashMap<>();
        Map<Identifier, NoiseGeneratorSettings> settings = new LinkedHashMap<>();
        Map<Identifier, JsonObject> configured = new LinkedHashMap<>();
        Map<Identifier, JsonObject> placed = new LinkedHashMap<>();
        Map<Identifier, JsonObject> biomeJson = new LinkedHashMap<>();
        Map<Identifier, JsonObject> poolJson = new LinkedHashMap<>();
        Map<Identifier, JsonObject> structureJson = new LinkedHashMap<>();
        Map<Identifier, JsonObject> setJson = new LinkedHashMap<>();
        Map<Identifier, JsonObject> builtInBiomes = new LinkedHashMap<>();
        VanillaDefaults.dimensionTypes(types);
        VanillaDefaults.noiseSettings(settings);
        VanillaDefaults.configuredFeatures(configured);
        VanillaDefaults.placedFeatures(placed);
        VanillaDefaults.biomes(builtInBiomes);
        biomeJson.putAll(builtInBiomes);
        VanillaDefaults.presets(presets);
        VanillaDefaults.presetTags(presetTags);
        VanillaDefaults.biomeTags();

        for (Map.Entry<String, String> file : files.entrySet()) {
            String path = file.getKey();
            // data/<ns>/<kind...>/<name>.json
            String[] parts = path.split("/", 3);
            if (parts.length < 3 || !path.endsWith(".json")) continue;
            String namespace = parts[1];
            String rest = parts[2];
            String kind = null;
            for (String known : KINDS) {
                if (rest.startsWith(known + "/")) kind = known;
            }
            if (kind == null) continue;
            // Names may have folders, e.g. worldgen/template_pool/village/start.json is village/start.
            String name = rest.substring(kind.length() + 1, rest.length() - 5);
            JsonObject json;
            try {
                json = JsonParser.parseString(file.getValue()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IllegalStateException("Bad JSON in " + path + ": " + e.getMessage(), e);
            }
            Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
            try {
                switch (kind) {
                    case "dimension_type" -> types.put(id, parseDimensionType(json));
                    case "worldgen/noise_settings" -> settings.put(id, parseNoiseSettings(json));
                    case "worldgen/configured_feature" -> configured.put(id, json);
                    case "worldgen/placed_feature" -> placed.put(id, json);
                    case "worldgen/biome" -> biomeJson.put(id, json);
                    case "worldgen/world_preset" -> presets.put(id, json);
                    case "worldgen/template_pool" -> poolJson.put(id, json);
                    case "worldgen/structure" -> structureJson.put(id, json);
                    case "worldgen/structure_set" -> setJson.put(id, json);
                    case "dimension" -> dimensions.put(id, json);
                    case "tags/worldgen/biome" -> readBiomeTag(id, json);
                    case "tags/worldgen/world_preset" -> readPresetTag(id, json);
                    default -> {
                    }
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException("Bad worldgen data in " + path + ": " + e.getMessage(), e);
            }
        }

        types.forEach((id, type) -> Registry.register(dimensionTypes, id, type));
        settings.forEach((id, s) -> Registry.register(noiseSettings, id, s));
        configured.forEach((id, json) -> configuredFeatures.put(id, parseConfiguredFeature(json)));
        placed.forEach((id, json) -> Registry.register(placedFeatures, id, parsePlacedFeature(json)));
        biomeJson.forEach((id, json) -> Registry.register(biomes, id, parseBiome(json, builtInBiomes.get(id) == json)));
        applyBiomeModifications();
        poolJson.forEach((id, json) -> Registry.register(templatePools, id, parseTemplatePool(json)));
        structureJson.forEach((id, json) -> Registry.register(structures, id, parseStructure(json)));
        setJson.forEach((id, json) -> Registry.register(structureSets, id, parseStructureSet(json)));
    }

    /** Appends the features and spawns mods added through Fabric's BiomeModifications to each selected biome. */
    private void applyBiomeModifications() {
        for (ResourceKey<Biome> key : biomes.registryKeySet()) {
            Holder<Biome> holder = biomes.get(key.identifier()).orElseThrow();
            BiomeSelectionContext context = new BiomeSelectionContext() {
                @Override
                public ResourceKey<Biome> getBiomeKey() {
                    return key;
                }

                @Override
                public boolean hasTag(TagKey<Biome> tag) {
                    return holder.is(tag);
                }
            };
            Biome biome = holder.value();
            for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
                for (ResourceKey<PlacedFeature> featureKey : BiomeModifications.addedFeatures(context, step)) {
                    Holder<PlacedFeature> feature = placedFeatures.get(featureKey.identifier()).orElseThrow(
                        () -> new IllegalStateException("Biome modification names an unknown placed feature " + featureKey.identifier()));
                    biome.getGenerationSettings().addFeature(step, feature);
                }
            }
            for (MobCategory category : MobCategory.values()) {
                for (BiomeModifications.AddedSpawn spawn : BiomeModifications.addedSpawns(context, category)) {
                    biome.getMobSettings().addSpawn(category,
                        new MobSpawnSettings.SpawnerData(spawn.type(), spawn.weight(), spawn.minCount(), spawn.maxCount()));
                }
            }
        }
    }

    private static StructureTemplatePool parseTemplatePool(JsonObject json) {
        List<Pair<StructurePoolElement, Integer>> elements = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("elements")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject element = entry.getAsJsonObject("element");
            String type = element.has("element_type") ? element.get("element_type").getAsString() : "minecraft:single_pool_element";
            // Only single pool elements are read here. The game's template pools also accept list,
            // feature, empty and legacy single elements, and any of those makes this throw.
            if (!Identifier.parse(type).getPath().endsWith("single_pool_element")) {
                throw new IllegalArgumentException("Unsupported pool element " + type);
            }
            elements.add(Pair.of(new SinglePoolElement(Identifier.parse(element.get("location").getAsString())),
                entry.has("weight") ? entry.get("weight").getAsInt() : 1));
        }
        return new StructureTemplatePool(elements);
    }

    private Structure parseStructure(JsonObject json) {
        Identifier type = Identifier.parse(json.get("type").getAsString());
        GenerationStep.Decoration step = json.has("step")
            ? GenerationStep.Decoration.valueOf(json.get("step").getAsString().toUpperCase(Locale.ROOT))
            : GenerationStep.Decoration.SURFACE_STRUCTURES;
        Map<MobCategory, List<MobSpawnSettings.SpawnerData>> overrides = new LinkedHashMap<>();
        if (json.has("spawn_overrides")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("spawn_overrides").entrySet()) {
                MobSpawnSettings spawns = new MobSpawnSettings();
                JsonObject wrapper = new JsonObject();
                JsonObject categories = new JsonObject();
                JsonElement list = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().get("spawns") : e.getValue();
                categories.add(e.getKey(), list);
                wrapper.add("spawners", categories);
                MobCategory category = MobCategory.valueOf(e.getKey().toUpperCase(Locale.ROOT));
                overrides.put(category, parseBiome(wrapper, false).getMobSettings().getMobs(category));
            }
        }
        // Only three structure types are built here. Any other type the game knows, such as a
        // desert pyramid or buried treasure, falls to the default branch and throws instead of
        // being decoded.
        Structure structure = switch (type.toString()) {
            case "minecraft:jigsaw" -> {
                Identifier pool = Identifier.parse(json.get("start_pool").getAsString());
                yield new JigsawStructure(templatePools.get(pool)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown template pool " + pool)), step, overrides);
            }
            case "minecraft:swamp_hut" -> new SwampHutStructure(overrides);
            case "minecraft:woodland_mansion" -> new WoodlandMansionStructure(overrides);
            default -> throw new IllegalArgumentException("Unsupported structure type " + type);
        };
        if (json.has("biomes")) {
            List<JsonElement> entries = json.get("biomes").isJsonArray() ? json.getAsJsonArray("biomes").asList() : List.of(json.get("biomes"));
            List<TagKey<Biome>> tags = new ArrayList<>();
            List<Identifier> ids = new ArrayList<>();
            for (JsonElement e : entries) {
                String text = e.getAsString();
                if (text.startsWith("#")) tags.add(TagKey.create(Registries.BIOME, Identifier.parse(text.substring(1))));
                else ids.add(Identifier.parse(text));
            }
            structure.setBiomes(biome -> ids.stream().anyMatch(biome::is) || tags.stream().anyMatch(biome::is));
        }
        return structure;
    }

    private StructureSet parseStructureSet(JsonObject json) {
        List<Holder<Structure>> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            Identifier id = Identifier.parse(e.isJsonObject() ? e.getAsJsonObject().get("structure").getAsString() : e.getAsString());
            list.add(structures.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown structure " + id)));
        }
        JsonObject placement = json.getAsJsonObject("placement");
        return new StructureSet(list, placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(),
            placement.has("salt") ? placement.get("salt").getAsInt() : 0);
    }

    private static void readBiomeTag(Identifier id, JsonObject json) {
        TagKey<Biome> tag = TagKey.create(Registries.BIOME, id);
        if (json.has("replace") && json.get("replace").getAsBoolean()) {
            // Replacing is not modelled: the stand-in only adds members.
        }
        for (JsonElement value : json.getAsJsonArray("values")) {
            String text = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (text.startsWith("#")) tag.addTag(TagKey.create(Registries.BIOME, Identifier.parse(text.substring(1))));
            else tag.add(Identifier.parse(text));
        }
    }

    private void readPresetTag(Identifier id, JsonObject json) {
        List<Identifier> members = presetTags.computeIfAbsent(id, k -> new ArrayList<>());
        if (json.has("replace") && json.get("replace").getAsBoolean()) members.clear();
        for (JsonElement value : json.getAsJsonArray("values")) {
            members.add(Identifier.parse(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString()));
        }
    }

    static DimensionType parseDimensionType(JsonObject json) {
        return new DimensionType(
            bool(json, "has_skylight", true),
            bool(json, "has_ceiling", false),
            json.has("coordinate_scale") ? json.get("coordinate_scale").getAsDouble() : 1.0,
            json.get("min_y").getAsInt(),
            json.get("height").getAsInt(),
            json.has("logical_height") ? json.get("logical_height").getAsInt() : 0,
            json.has("ambient_light") ? json.get("ambient_light").getAsFloat() : 0.0F,
            attributes(json));
    }

    private static EnvironmentAttributeMap attributes(JsonObject json) {
        return json.has("attributes") ? EnvironmentAttributeMap.parse(json.getAsJsonObject("attributes")) : EnvironmentAttributeMap.EMPTY;
    }

    static NoiseGeneratorSettings parseNoiseSettings(JsonObject json) {
        JsonObject noise = json.getAsJsonObject("noise");
        JsonObject router = json.getAsJsonObject("noise_router");
        return new NoiseGeneratorSettings(noise.get("min_y").getAsInt(), noise.get("height").getAsInt(),
            json.get("sea_level").getAsInt(), parseBlockState(json.get("default_block")), parseBlockState(json.get("default_fluid")),
            parseDensity(router.get("final_density")), parseDensity(router.has("continents") ? router.get("continents") : new JsonPrimitive(0)));
    }

    /** A density function: a number, or {type: constant | y_clamped_gradient | add | mul | noise, ...}. */
    static DensityFunction parseDensity(JsonElement element) {
        if (element.isJsonPrimitive()) {
            double value = element.getAsDouble();
            return (x, z, random) -> y -> value;
        }
        JsonObject json = element.getAsJsonObject();
        Identifier type = Identifier.parse(json.get("type").getAsString());
        if (!type.getNamespace().equals("minecraft")) throw new IllegalArgumentException("Unknown density function " + type);
        return switch (type.getPath()) {
            case "constant" -> parseDensity(json.get("argument"));
            case "add", "mul" -> {
                DensityFunction a = parseDensity(json.get("argument1")), b = parseDensity(json.get("argument2"));
                boolean add = type.getPath().equals("add");
                yield (x, z, random) -> {
                    DensityFunction.Column ca = a.column(x, z, random), cb = b.column(x, z, random);
                    return add ? y -> ca.at(y) + cb.at(y) : y -> ca.at(y) * cb.at(y);
                };
            }
            case "y_clamped_gradient" -> {
                int fromY = json.get("from_y").getAsInt(), toY = json.get("to_y").getAsInt();
                double fromValue = json.get("from_value").getAsDouble(), toValue = json.get("to_value").getAsDouble();
                yield (x, z, random) -> y -> fromValue + Math.clamp((y - fromY) / (double) (toY - fromY), 0.0, 1.0) * (toValue - fromValue);
            }
            case "noise" -> {
                // Inline noise parameters only; the stand-in's noise has no y dimension, so y_scale is not used.
                JsonObject parameters = json.getAsJsonObject("noise");
                JsonArray list = parameters.getAsJsonArray("amplitudes");
                double[] amplitudes = new double[list.size()];
                for (int i = 0; i < amplitudes.length; i++) amplitudes[i] = list.get(i).getAsDouble();
                double frequency = Math.scalb(json.get("xz_scale").getAsDouble(), parameters.get("firstOctave").getAsInt());
                yield (x, z, random) -> {
                    double value = random.noise().octaves(x, z, frequency, amplitudes);
                    return y -> value;
                };
            }
            // The game's noise routers use many more density function types than these five, such
            // as splines and range choices, so a router copied from the game's own data throws
            // here.
            default -> throw new IllegalArgumentException("Unsupported density function " + type);
        };
    }

    /** {"Name": id, "Properties": {name: value}} or a plain block id. */
    public static BlockState parseBlockState(JsonElement element) {
        // A plain id string is accepted here as well, whereas the game's block state codec expects
        // an object with Name and optional Properties.
        String name = element.isJsonObject() ? element.getAsJsonObject().get("Name").getAsString() : element.getAsString();
        Identifier id = Identifier.parse(name);
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        BlockState state = block.defaultBlockState();
        if (element.isJsonObject() && element.getAsJsonObject().has("Properties")) {
            for (Map.Entry<String, JsonElement> p : element.getAsJsonObject().getAsJsonObject("Properties").entrySet()) {
                Property<?> property = block.getStateDefinition().getProperty(p.getKey());
                if (property == null) throw new IllegalArgumentException("Block " + id + " has no property " + p.getKey());
                state = withValue(state, property, p.getValue().getAsString());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        T value = property.getValue(text).orElseThrow(() -> new IllegalArgumentException("Bad value " + text + " for " + property.getName()));
        return state.setValue(property, value);
    }

    private Feature parseConfiguredFeature(JsonObject json) {
        Identifier type = Identifier.parse(json.get("type").getAsString());
        JsonObject config = json.has("config") && json.get("config").isJsonObject() ? json.getAsJsonObject("config") : new JsonObject();
        if (type.getNamespace().equals("minecraft")) {
            switch (type.getPath()) {
                case "tree" -> {
                    return new TreeFeature(
                        config.has("trunk") ? parseBlockState(config.get("trunk")) : Blocks.OAK_LOG.defaultBlockState(),
                        config.has("leaves") ? parseBlockState(config.get("leaves")) : Blocks.OAK_LEAVES.defaultBlockState(),
                        config.has("min_height") ? config.get("min_height").getAsInt() : 4,
                        config.has("max_height") ? config.get("max_height").getAsInt() : 6);
                }
                case "bamboo" -> {
                    return new BambooFeature();
                }
                case "lake" -> {
                    return new LakeFeature(config.has("fluid") ? parseBlockState(config.get("fluid")) : Blocks.WATER.defaultBlockState());
                }
                case "freeze_top_layer" -> {
                    return new SnowAndFreezeFeature();
                }
                case "seagrass" -> {
                    return new SeagrassFeature(false);
                }
                case "kelp" -> {
                    return new SeagrassFeature(true);
                }
                default -> {
                }
            }
        }
        MapCodec<? extends Feature> codec = BuiltInRegistries.FEATURE_TYPE.getValue(type);
        if (codec == null) throw new IllegalArgumentException("Unknown feature type " + type);
        return decodeMap(codec, config);
    }

    private PlacedFeature parsePlacedFeature(JsonObject json) {
        JsonElement featureJson = json.get("feature");
        Feature feature;
        if (featureJson.isJsonObject()) {
            feature = parseConfiguredFeature(featureJson.getAsJsonObject());
        } else {
            Identifier id = Identifier.parse(featureJson.getAsString());
            feature = configuredFeatures.get(id);
            if (feature == null) throw new IllegalArgumentException("Unknown configured feature " + id);
        }
        List<PlacementModifier> modifiers = new ArrayList<>();
        if (json.has("placement")) {
            for (JsonElement element : json.getAsJsonArray("placement")) modifiers.add(parsePlacement(element.getAsJsonObject()));
        }
        return new PlacedFeature(feature, modifiers);
    }

    private static PlacementModifier parsePlacement(JsonObject json) {
        String type = Identifier.parse(json.get("type").getAsString()).getPath();
        return switch (type) {
            case "count" -> PlacementModifier.count(intValue(json.get("count")));
            case "in_square" -> PlacementModifier.inSquare();
            case "heightmap" -> PlacementModifier.heightmap(Heightmap.Types.valueOf(json.get("heightmap").getAsString().toUpperCase(Locale.ROOT)));
            case "rarity_filter" -> PlacementModifier.rarity(json.get("chance").getAsInt());
            case "height_range" -> {
                JsonObject height = json.has("height") ? json.getAsJsonObject("height") : json;
                yield PlacementModifier.heightRange(anchor(height.get("min_inclusive")), anchor(height.get("max_inclusive")));
            }
            case "biome" -> PlacementModifier.biome();
            default -> throw new IllegalArgumentException("Unknown placement modifier " + type);
        };
    }

    /** A plain int, a vanilla {"absolute": y}, or a uniform {"min_inclusive", "max_inclusive"} (its upper end). */
    private static int intValue(JsonElement element) {
        if (element.isJsonPrimitive()) return element.getAsInt();
        JsonObject object = element.getAsJsonObject();
        if (object.has("value")) return intValue(object.get("value"));
        // A uniform provider always gives its upper end here. A count of 0 to 4 therefore places 4
        // every time, where the game draws a value in the range for each placement.
        if (object.has("max_inclusive")) return object.get("max_inclusive").getAsInt();
        throw new IllegalArgumentException("Not an int provider: " + element);
    }

    private static int anchor(JsonElement element) {
        if (element.isJsonPrimitive()) return element.getAsInt();
        JsonObject object = element.getAsJsonObject();
        if (object.has("absolute")) return object.get("absolute").getAsInt();
        // Anchors such as above_bottom and below_top are rejected here, though the game accepts
        // them as vertical anchors.
        throw new IllegalArgumentException("Only absolute heights are supported: " + element);
    }

    /** lenient (built-ins): entity types the host lacks are left out of the spawn lists. */
    private Biome parseBiome(JsonObject json, boolean lenient) {
        MobSpawnSettings spawns = new MobSpawnSettings();
        if (json.has("spawners")) {
            for (Map.Entry<String, JsonElement> category : json.getAsJsonObject("spawners").entrySet()) {
                MobCategory mobCategory = MobCategory.valueOf(category.getKey().toUpperCase(Locale.ROOT));
                for (JsonElement element : category.getValue().getAsJsonArray()) {
                    JsonObject entry = element.getAsJsonObject();
                    JsonObject data = entry.has("data") ? entry.getAsJsonObject("data") : entry;
                    Identifier typeId = Identifier.parse(data.get("type").getAsString());
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(typeId);
                    if (type == null && lenient) continue;
                    if (type == null) throw new IllegalArgumentException("Unknown entity type " + typeId);
                    spawns.addSpawn(mobCategory, new MobSpawnSettings.SpawnerData(type,
                        entry.has("weight") ? entry.get("weight").getAsInt() : 1,
                        data.has("minCount") ? data.get("minCount").getAsInt() : 1,
                        data.has("maxCount") ? data.get("maxCount").getAsInt() : 1));
                }
            }
        }
        BiomeGenerationSettings generation = new BiomeGenerationSettings();
        if (json.has("features")) {
            JsonArray steps = json.getAsJsonArray("features");
            for (int step = 0; step < steps.size() && step < GenerationStep.Decoration.values().length; step++) {
                JsonElement list = steps.get(step);
                List<JsonElement> ids = list.isJsonArray() ? list.getAsJsonArray().asList() : List.of(list);
                for (JsonElement idElement : ids) {
                    Identifier id = Identifier.parse(idElement.getAsString());
                    Holder<PlacedFeature> feature = placedFeatures.get(id)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown placed feature " + id));
                    generation.addFeature(step, feature);
                }
            }
        }
        return new Biome(bool(json, "has_precipitation", true),
            json.has("temperature") ? json.get("temperature").getAsFloat() : 0.5F,
            attributes(json), spawns, generation);
    }

    /** {type: dimension type id or inline, generator: {...}}. */
    public LevelStem parseLevelStem(JsonObject json) {
        JsonElement typeJson = json.get("type");
        Holder<DimensionType> type;
        if (typeJson.isJsonObject()) {
            type = Holder.direct(parseDimensionType(typeJson.getAsJsonObject()));
        } else {
            Identifier id = Identifier.parse(typeJson.getAsString());
            type = dimensionTypes.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown dimension type " + id));
        }
        return new LevelStem(type, parseGenerator(json.getAsJsonObject("generator")));
    }

    public ChunkGenerator parseGenerator(JsonObject json) {
        String type = json.get("type").getAsString();
        // Only the noise generator is accepted here. The game also has flat and debug generators,
        // and a stem that uses either of them makes this throw.
        if (!Identifier.parse(type).equals(Identifier.withDefaultNamespace("noise"))) {
            throw new IllegalArgumentException("Unsupported chunk generator type " + type);
        }
        JsonElement settingsJson = json.get("settings");
        Holder<NoiseGeneratorSettings> settings;
        if (settingsJson.isJsonObject()) {
            settings = Holder.direct(parseNoiseSettings(settingsJson.getAsJsonObject()));
        } else {
            Identifier id = Identifier.parse(settingsJson.getAsString());
            settings = noiseSettings.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown noise settings " + id));
        }
        return new NoiseBasedChunkGenerator(parseBiomeSource(json.get("biome_source")), settings);
    }

    /** A biome source from {"type": ..., fields}. */
    public BiomeSource parseBiomeSource(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        Identifier type = Identifier.parse(json.get("type").getAsString());
        if (type.equals(Identifier.withDefaultNamespace("fixed"))) {
            return new FixedBiomeSource(biome(Identifier.parse(json.get("biome").getAsString())));
        }
        if (type.equals(Identifier.withDefaultNamespace("multi_noise"))) {
            List<MultiNoiseBiomeSource.Entry> entries = new ArrayList<>();
            if (json.has("preset")) {
                Identifier preset = Identifier.parse(json.get("preset").getAsString());
                JsonArray presetBiomes = VanillaDefaults.multiNoisePreset(preset);
                if (presetBiomes == null) throw new IllegalArgumentException("Unknown multi-noise preset " + preset);
                for (JsonElement e : presetBiomes) entries.add(multiNoiseEntry(e.getAsJsonObject()));
            }
            if (json.has("biomes")) {
                for (JsonElement e : json.getAsJsonArray("biomes")) entries.add(multiNoiseEntry(e.getAsJsonObject()));
            }
            return new MultiNoiseBiomeSource(entries);
        }
        MapCodec<? extends BiomeSource> codec = BuiltInRegistries.BIOME_SOURCE.getValue(type);
        if (codec == null) throw new IllegalArgumentException("Unknown biome source type " + type);
        JsonObject fields = json.deepCopy();
        fields.remove("type");
        return decodeMap(codec, fields);
    }

    private MultiNoiseBiomeSource.Entry multiNoiseEntry(JsonObject json) {
        Holder<Biome> biome = biome(Identifier.parse(json.get("biome").getAsString()));
        if (!json.has("parameters")) {
            // Possible but never the nearest: outside the sampled [-1, 1] range.
            MultiNoiseBiomeSource.Parameter far = new MultiNoiseBiomeSource.Parameter(1000.0F, 1000.0F);
            return new MultiNoiseBiomeSource.Entry(biome, far, far, far);
        }
        JsonObject p = json.getAsJsonObject("parameters");
        // Entries here carry only three parameters. The game's multi-noise points also have
        // erosion, weirdness, depth and an offset, and any of those present in the JSON is
        // ignored.
        return new MultiNoiseBiomeSource.Entry(biome, parameter(p.get("temperature")), parameter(p.get("humidity")),
            parameter(p.get("continentalness")));
    }

    /** A number, or a [min, max] range; 0 when missing. */
    private static MultiNoiseBiomeSource.Parameter parameter(JsonElement element) {
        if (element == null) return new MultiNoiseBiomeSource.Parameter(0.0F, 0.0F);
        if (element.isJsonArray()) {
            JsonArray range = element.getAsJsonArray();
            return new MultiNoiseBiomeSource.Parameter(range.get(0).getAsFloat(), range.get(range.size() - 1).getAsFloat());
        }
        return new MultiNoiseBiomeSource.Parameter(element.getAsFloat(), element.getAsFloat());
    }

    private static <A> A decodeMap(MapCodec<? extends A> codec, JsonObject fields) {
        DataResult<? extends A> result = codec.codec().decode(JsonOps.INSTANCE, fields).map(p -> p.getFirst());
        return result.getOrThrow(message -> new IllegalArgumentException(message));
    }

    /**
     * A MapCodec for the built-in biome source types: decoding hands the fields to
     * parseBiomeSource; encoding writes nothing.
     */
    public static <S extends BiomeSource> MapCodec<S> biomeSourceCodec(Class<S> type) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                JsonObject json = new JsonObject();
                input.entries().forEach(p -> json.add(ops.getStringValue(p.getFirst()).getOrThrow(),
                    ops.convertTo(JsonOps.INSTANCE, p.getSecond())));
                json.addProperty("type", type == FixedBiomeSource.class ? "minecraft:fixed" : "minecraft:multi_noise");
                try {
                    return DataResult.success(type.cast(loading().parseBiomeSource(json)));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Bad biome source: " + e.getMessage());
                }
            }

            @Override
            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }
        };
    }

    private static boolean bool(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    // ---- class path scan ----

    /** Every data/**.json resource on the class path (first found wins), path to text. */
    private static Map<String, String> scanData() {
        Map<String, String> files = new LinkedHashMap<>();
        ClassLoader loader = WorldgenData.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        for (Path p : walk.filter(Files::isRegularFile).toList()) {
                            String rel = "data/" + base.relativize(p).toString().replace('\\', '/');
                            if (rel.endsWith(".json")) files.putIfAbsent(rel, Files.readString(p, StandardCharsets.UTF_8));
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            String name = entry.getName();
                            if (!entry.isDirectory() && name.startsWith("data/") && name.endsWith(".json")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    files.putIfAbsent(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read worldgen data from the class path", e);
        }
        return files;
    }
}
