// Stand-in for Minecraft 26.3 (not the real code): the plain built-in worldgen data used when no data file replaces it.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

/** Written in the same JSON shapes WorldgenData reads from data files. */
final class VanillaDefaults {
    private VanillaDefaults() {
    }

    private static Identifier mc(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static DimensionType dimensionType(boolean sky, boolean ceiling, double scale, int minY, int height, int logical,
                                               float ambient, String attributes) {
        return WorldgenData.parseDimensionType(json("{\"has_skylight\":" + sky + ",\"has_ceiling\":" + ceiling + ",\"coordinate_scale\":"
            + scale + ",\"min_y\":" + minY + ",\"height\":" + height + ",\"logical_height\":" + logical + ",\"ambient_light\":" + ambient
            + ",\"attributes\":{" + attributes + "}}"));
    }

    static void dimensionTypes(Map<Identifier, DimensionType> out) {
        out.put(mc("overworld"), dimensionType(true, false, 1.0, -64, 384, 384, 0.0F, ""));
        out.put(mc("overworld_caves"), dimensionType(true, true, 1.0, -64, 384, 384, 0.0F, ""));
        // Vanilla's nether type carries many more environment attributes than the single one set
        // here.
        out.put(mc("the_nether"), dimensionType(false, true, 8.0, 0, 256, 128, 0.1F, "\"minecraft:gameplay/water_evaporates\":true"));
        out.put(mc("the_end"), dimensionType(false, false, 1.0, 0, 256, 256, 0.0F, ""));
    }

    /**
     * Plain terrain: solid below base + amplitude * continents, the continents being a noise (first octave spacing 'scale'
     * blocks, in about [-0.8, 0.8]), and with a roof, solid over the top 8 blocks too.
     */
    private static JsonObject settings(int minY, int height, int sea, String block, String fluid, double base, double amplitude,
                                       double scale, boolean roof) {
        // Vanilla noise routers combine many 3D noises and splines and add aquifers, caves and ore
        // veins; here the final density is only a height gradient plus one 2D noise, with an
        // optional roof.
        int top = minY + height;
        String continents = "{\"type\":\"minecraft:noise\",\"noise\":{\"firstOctave\":0,\"amplitudes\":[1.0,0.5,0.25,0.125]},"
            + "\"xz_scale\":" + (1.0 / scale) + ",\"y_scale\":0.0}";
        String ground = "{\"type\":\"minecraft:add\",\"argument1\":{\"type\":\"minecraft:y_clamped_gradient\",\"from_y\":" + minY
            + ",\"to_y\":" + top + ",\"from_value\":" + (base - minY) + ",\"to_value\":" + (base - top) + "},"
            + "\"argument2\":{\"type\":\"minecraft:mul\",\"argument1\":" + amplitude + ",\"argument2\":" + continents + "}}";
        String density = !roof ? ground : "{\"type\":\"minecraft:add\",\"argument1\":" + ground + ",\"argument2\":{\"type\":"
            + "\"minecraft:y_clamped_gradient\",\"from_y\":" + (top - 9) + ",\"to_y\":" + (top - 8) + ",\"from_value\":0.0,\"to_value\":1000.0}}";
        return json("{\"sea_level\":" + sea + ",\"default_block\":{\"Name\":\"minecraft:" + block + "\"},\"default_fluid\":{\"Name\":\"minecraft:"
            + fluid + "\"},\"noise\":{\"min_y\":" + minY + ",\"height\":" + height + "},\"noise_router\":{\"continents\":" + continents
            + ",\"final_density\":" + density + "}}");
    }

    static void noiseSettings(Map<Identifier, NoiseGeneratorSettings> out) {
        // Ground under the sea (its top block below 62) where continents < -0.19, the floor below 45 where < -0.455.
        out.put(mc("overworld"), WorldgenData.parseNoiseSettings(settings(-64, 384, 63, "stone", "water", 74.16, 64.0, 300.0, false)));
        out.put(mc("nether"), WorldgenData.parseNoiseSettings(settings(0, 128, 32, "netherrack", "lava", 40.0, 16.0, 120.0, true)));
        out.put(mc("end"), WorldgenData.parseNoiseSettings(settings(0, 128, 0, "end_stone", "air", 50.0, 8.0, 200.0, false)));
    }

    static void configuredFeatures(Map<Identifier, JsonObject> out) {
        out.put(mc("oak"), json("{\"type\":\"minecraft:tree\",\"config\":{\"trunk\":\"minecraft:oak_log\",\"leaves\":\"minecraft:oak_leaves\",\"min_height\":4,\"max_height\":6}}"));
        // Vanilla birch, jungle and acacia trees use their own logs and leaves, and its tree
        // configs use trunk and foliage providers; here every tree but spruce is oak log and oak
        // leaves.
        out.put(mc("birch"), json("{\"type\":\"minecraft:tree\",\"config\":{\"trunk\":\"minecraft:oak_log\",\"leaves\":\"minecraft:oak_leaves\",\"min_height\":5,\"max_height\":7}}"));
        out.put(mc("spruce"), json("{\"type\":\"minecraft:tree\",\"config\":{\"trunk\":\"minecraft:spruce_log\",\"leaves\":\"minecraft:spruce_leaves\",\"min_height\":6,\"max_height\":9}}"));
        out.put(mc("jungle_tree"), json("{\"type\":\"minecraft:tree\",\"config\":{\"trunk\":\"minecraft:oak_log\",\"leaves\":\"minecraft:oak_leaves\",\"min_height\":6,\"max_height\":10}}"));
        out.put(mc("acacia"), json("{\"type\":\"minecraft:tree\",\"config\":{\"trunk\":\"minecraft:oak_log\",\"leaves\":\"minecraft:oak_leaves\",\"min_height\":5,\"max_height\":7}}"));
        out.put(mc("bamboo_some_podzol"), json("{\"type\":\"minecraft:bamboo\"}"));
        out.put(mc("lake_lava"), json("{\"type\":\"minecraft:lake\",\"config\":{\"fluid\":\"minecraft:lava\"}}"));
        out.put(mc("lake_water"), json("{\"type\":\"minecraft:lake\",\"config\":{\"fluid\":\"minecraft:water\"}}"));
        out.put(mc("freeze_top_layer"), json("{\"type\":\"minecraft:freeze_top_layer\"}"));
        out.put(mc("seagrass"), json("{\"type\":\"minecraft:seagrass\"}"));
        out.put(mc("kelp"), json("{\"type\":\"minecraft:kelp\"}"));
    }

    private static JsonObject surface(String feature, int count, int rarity) {
        return json("{\"feature\":\"minecraft:" + feature + "\",\"placement\":["
            + "{\"type\":\"minecraft:count\",\"count\":" + count + "},"
            + "{\"type\":\"minecraft:rarity_filter\",\"chance\":" + rarity + "},"
            + "{\"type\":\"minecraft:in_square\"},"
            + "{\"type\":\"minecraft:heightmap\",\"heightmap\":\"WORLD_SURFACE_WG\"},"
            + "{\"type\":\"minecraft:biome\"}]}");
    }

    static void placedFeatures(Map<Identifier, JsonObject> out) {
        out.put(mc("trees_plains"), surface("oak", 1, 4));
        out.put(mc("trees_meadow"), surface("birch", 1, 8));
        out.put(mc("trees_birch_and_oak_leaf_litter"), surface("oak", 6, 1));
        out.put(mc("trees_birch"), surface("birch", 2, 1));
        out.put(mc("trees_taiga"), surface("spruce", 5, 1));
        out.put(mc("trees_snowy"), surface("spruce", 1, 3));
        out.put(mc("trees_savanna"), surface("acacia", 1, 2));
        out.put(mc("trees_jungle"), surface("jungle_tree", 8, 1));
        out.put(mc("bamboo"), surface("bamboo_some_podzol", 4, 1));
        out.put(mc("lake_water_surface"), json("{\"feature\":\"minecraft:lake_water\",\"placement\":["
            + "{\"type\":\"minecraft:rarity_filter\",\"chance\":20},{\"type\":\"minecraft:in_square\"},"
            + "{\"type\":\"minecraft:heightmap\",\"heightmap\":\"OCEAN_FLOOR_WG\"},{\"type\":\"minecraft:biome\"}]}"));
        out.put(mc("lake_lava_surface"), json("{\"feature\":\"minecraft:lake_lava\",\"placement\":["
            + "{\"type\":\"minecraft:rarity_filter\",\"chance\":80},{\"type\":\"minecraft:in_square\"},"
            + "{\"type\":\"minecraft:heightmap\",\"heightmap\":\"OCEAN_FLOOR_WG\"},{\"type\":\"minecraft:biome\"}]}"));
        out.put(mc("freeze_top_layer"), json("{\"feature\":\"minecraft:freeze_top_layer\",\"placement\":[]}"));
        out.put(mc("seagrass_normal"), json("{\"feature\":\"minecraft:seagrass\",\"placement\":["
            + "{\"type\":\"minecraft:count\",\"count\":24},{\"type\":\"minecraft:in_square\"},{\"type\":\"minecraft:biome\"}]}"));
        out.put(mc("kelp_cold"), json("{\"feature\":\"minecraft:kelp\",\"placement\":["
            + "{\"type\":\"minecraft:count\",\"count\":8},{\"type\":\"minecraft:in_square\"},{\"type\":\"minecraft:biome\"}]}"));
    }

    /**
     * Vanilla's common monster list also holds slimes, endermen, witches and zombie villagers;
     * only these four are given here.
     */
    private static final String LAND_SPAWNS = "\"creature\":["
        + "{\"type\":\"minecraft:sheep\",\"weight\":12,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:pig\",\"weight\":10,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:chicken\",\"weight\":10,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:cow\",\"weight\":8,\"minCount\":4,\"maxCount\":4}],"
        + "\"monster\":["
        + "{\"type\":\"minecraft:zombie\",\"weight\":95,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:skeleton\",\"weight\":100,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:creeper\",\"weight\":100,\"minCount\":4,\"maxCount\":4},"
        + "{\"type\":\"minecraft:spider\",\"weight\":100,\"minCount\":4,\"maxCount\":4}]";
    private static final String WATER_SPAWNS = "\"water_creature\":["
        + "{\"type\":\"minecraft:squid\",\"weight\":10,\"minCount\":1,\"maxCount\":4}],"
        + "\"water_ambient\":[{\"type\":\"minecraft:cod\",\"weight\":10,\"minCount\":3,\"maxCount\":6}],"
        + "\"monster\":[{\"type\":\"minecraft:drowned\",\"weight\":5,\"minCount\":1,\"maxCount\":1}]";

    /** features: lakes in step 1, vegetation in step 9, freezing in step 10. */
    private static JsonObject biome(float temperature, float downfall, boolean precipitation, String spawns, String... vegetation) {
        StringBuilder veg = new StringBuilder();
        for (String v : vegetation) veg.append(veg.isEmpty() ? "" : ",").append("\"minecraft:").append(v).append('"');
        String lakes = spawns.equals(WATER_SPAWNS) ? "" : "\"minecraft:lake_water_surface\",\"minecraft:lake_lava_surface\"";
        return json("{\"temperature\":" + temperature + ",\"downfall\":" + downfall + ",\"has_precipitation\":" + precipitation
            + ",\"spawners\":{" + spawns + "},\"features\":[[],[" + lakes + "],[],[],[],[],[],[],[],[" + veg
            + "],[\"minecraft:freeze_top_layer\"]]}");
    }

    static void biomes(Map<Identifier, JsonObject> out) {
        out.put(mc("plains"), biome(0.8F, 0.4F, true, LAND_SPAWNS, "trees_plains"));
        out.put(mc("meadow"), biome(0.5F, 0.8F, true, LAND_SPAWNS, "trees_meadow"));
        out.put(mc("forest"), biome(0.7F, 0.8F, true, LAND_SPAWNS, "trees_birch_and_oak_leaf_litter", "trees_birch"));
        out.put(mc("birch_forest"), biome(0.6F, 0.6F, true, LAND_SPAWNS, "trees_birch"));
        out.put(mc("taiga"), biome(0.25F, 0.8F, true, LAND_SPAWNS, "trees_taiga"));
        out.put(mc("snowy_taiga"), biome(-0.5F, 0.4F, true, LAND_SPAWNS, "trees_taiga"));
        out.put(mc("snowy_plains"), biome(0.0F, 0.5F, true, LAND_SPAWNS, "trees_snowy"));
        out.put(mc("windswept_hills"), biome(0.2F, 0.3F, true, LAND_SPAWNS, "trees_snowy"));
        out.put(mc("desert"), biome(2.0F, 0.0F, false, LAND_SPAWNS));
        out.put(mc("savanna"), biome(2.0F, 0.0F, false, LAND_SPAWNS, "trees_savanna"));
        out.put(mc("jungle"), biome(0.95F, 0.9F, true, LAND_SPAWNS, "trees_jungle", "bamboo"));
        out.put(mc("beach"), biome(0.8F, 0.4F, true, LAND_SPAWNS));
        out.put(mc("river"), biome(0.5F, 0.5F, true, WATER_SPAWNS, "seagrass_normal"));
        out.put(mc("frozen_river"), biome(0.0F, 0.5F, true, WATER_SPAWNS));
        out.put(mc("ocean"), biome(0.5F, 0.5F, true, WATER_SPAWNS, "seagrass_normal", "kelp_cold"));
        out.put(mc("deep_ocean"), biome(0.5F, 0.5F, true, WATER_SPAWNS, "seagrass_normal", "kelp_cold"));
        out.put(mc("warm_ocean"), biome(0.5F, 0.5F, true, WATER_SPAWNS, "seagrass_normal"));
        out.put(mc("frozen_ocean"), biome(0.0F, 0.5F, true, WATER_SPAWNS));
        out.put(mc("deep_frozen_ocean"), biome(0.0F, 0.5F, true, WATER_SPAWNS));
        out.put(mc("nether_wastes"), json("{\"temperature\":2.0,\"downfall\":0.0,\"has_precipitation\":false,\"spawners\":{}}"));
        out.put(mc("the_end"), json("{\"temperature\":0.5,\"downfall\":0.5,\"has_precipitation\":false,\"spawners\":{}}"));
    }

    static void biomeTags() {
        tag("is_ocean", "ocean", "deep_ocean", "warm_ocean", "frozen_ocean", "deep_frozen_ocean");
        tag("is_deep_ocean", "deep_ocean", "deep_frozen_ocean");
        tag("is_river", "river", "frozen_river");
        tag("is_beach", "beach");
        tag("is_forest", "forest", "birch_forest");
        tag("is_taiga", "taiga", "snowy_taiga");
        tag("is_jungle", "jungle");
        tag("is_savanna", "savanna");
        tag("is_hill", "windswept_hills");
        tag("is_mountain", "meadow");
        tag("is_overworld", "plains", "meadow", "forest", "birch_forest", "taiga", "snowy_taiga", "snowy_plains",
            "windswept_hills", "desert", "savanna", "jungle", "beach", "river", "frozen_river", "ocean", "deep_ocean",
            "warm_ocean", "frozen_ocean", "deep_frozen_ocean");
        tag("is_nether", "nether_wastes");
        tag("is_end", "the_end");
    }

    private static void tag(String name, String... members) {
        TagKey<Biome> tag = TagKey.create(Registries.BIOME, mc(name));
        // Vanilla TagKey is only a key, and tag members come from tag files; here the members are
        // added to the key directly.
        tag.add(members);
    }

    /**
     * Climate ranges of the built-in overworld multi-noise preset: land where continentalness is above -0.19 (the
     * ground above the sea), ocean below it, deep ocean below -0.455 (floors under 45); frozen and warm by temperature.
     */
    static JsonArray multiNoisePreset(Identifier preset) {
        // Vanilla also has a nether multi-noise preset; here any id but minecraft:overworld gives
        // null.
        if (!preset.equals(mc("overworld"))) return null;
        // Vanilla's overworld preset also matches erosion, depth and weirdness and lists far more
        // biomes; here only temperature, humidity and continentalness are given, and the beach and
        // river entries have no parameters at all.
        String land = "[-0.19,1.2]", ocean = "[-0.455,-0.19]", deep = "[-1.2,-0.455]";
        String frozen = "[-1.0,-0.45]", cold = "[-0.45,-0.15]", mild = "[-0.15,0.2]", warm = "[0.2,0.55]", hot = "[0.55,1.0]";
        return JsonParser.parseString("["
            + ranges("snowy_plains", frozen, "[-1.0,0.0]", land) + "," + ranges("snowy_taiga", frozen, "[0.0,1.0]", land) + ","
            + ranges("windswept_hills", cold, "[-1.0,0.0]", land) + "," + ranges("taiga", cold, "[0.0,1.0]", land) + ","
            + ranges("plains", mild, "[-1.0,-0.35]", land) + "," + ranges("meadow", mild, "[-0.35,0.1]", land) + ","
            + ranges("forest", mild, "[0.1,1.0]", land) + "," + ranges("plains", warm, "[-1.0,0.1]", land) + ","
            + ranges("forest", warm, "[0.1,0.5]", land) + "," + ranges("birch_forest", warm, "[0.5,1.0]", land) + ","
            + ranges("desert", hot, "[-1.0,-0.65]", land) + "," + ranges("savanna", hot, "[-0.65,0.1]", land) + ","
            + ranges("jungle", hot, "[0.1,1.0]", land) + ","
            + ranges("frozen_ocean", frozen, "[-1.0,1.0]", ocean) + "," + ranges("ocean", "[-0.45,0.55]", "[-1.0,1.0]", ocean) + ","
            + ranges("warm_ocean", hot, "[-1.0,1.0]", ocean) + "," + ranges("deep_frozen_ocean", frozen, "[-1.0,1.0]", deep) + ","
            + ranges("deep_ocean", "[-0.45,0.55]", "[-1.0,1.0]", deep) + "," + ranges("warm_ocean", hot, "[-1.0,1.0]", deep) + ","
            + "{\"biome\":\"minecraft:beach\"},{\"biome\":\"minecraft:river\"},{\"biome\":\"minecraft:frozen_river\"}]").getAsJsonArray();
    }

    private static String ranges(String biome, String temperature, String humidity, String continentalness) {
        return "{\"biome\":\"minecraft:" + biome + "\",\"parameters\":{\"temperature\":" + temperature + ",\"humidity\":" + humidity
            + ",\"continentalness\":" + continentalness + "}}";
    }

    /** The world types a new world offers (tag minecraft:normal); data packs append to it. */
    static void presetTags(Map<Identifier, java.util.List<Identifier>> out) {
        // Vanilla's normal tag also lists flat, large biomes, amplified and single-biome presets;
        // here it holds only normal.
        out.put(mc("normal"), new java.util.ArrayList<>(java.util.List.of(mc("normal"))));
    }

    static void presets(Map<Identifier, JsonObject> out) {
        // Vanilla's normal preset gives the nether a multi-noise biome source and the end its own
        // end biome source; here both use one fixed biome.
        out.put(mc("normal"), json("{\"dimensions\":{"
            + "\"minecraft:overworld\":{\"type\":\"minecraft:overworld\",\"generator\":{\"type\":\"minecraft:noise\","
            + "\"settings\":\"minecraft:overworld\",\"biome_source\":{\"type\":\"minecraft:multi_noise\",\"preset\":\"minecraft:overworld\"}}},"
            + "\"minecraft:the_nether\":{\"type\":\"minecraft:the_nether\",\"generator\":{\"type\":\"minecraft:noise\","
            + "\"settings\":\"minecraft:nether\",\"biome_source\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:nether_wastes\"}}},"
            + "\"minecraft:the_end\":{\"type\":\"minecraft:the_end\",\"generator\":{\"type\":\"minecraft:noise\","
            + "\"settings\":\"minecraft:end\",\"biome_source\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:the_end\"}}}}}"));
    }
}
