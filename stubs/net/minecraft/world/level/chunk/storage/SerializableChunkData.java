// Stand-in for Minecraft 26.3 (not the real code): a chunk as saved in its level's folder: block states, biomes and block entities.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.WorldgenData;

/**
 * One JSON file per chunk, region/c.X.Z.json under the level's folder. Each section keeps a palette and runs
 * [palette index, count, ...] over its cells in y, z, x order: block states as {"Name", "Properties"} (left out
 * when the section is all air), biomes by id over the 4x4x4 cells. Block entities keep their position, their
 * components, container items, loot table and spawner entity.
 */
public final class SerializableChunkData {
    private static final Codec<Map<String, ItemStack>> ITEMS = Codec.unboundedMap(Codec.STRING, ItemStack.CODEC);

    private SerializableChunkData() {
    }

    /**
     * Minecraft keeps chunks as NBT inside region files shared by 32x32 chunks, not one JSON file
     * per chunk.
     */
    public static Path file(Path levelFolder, ChunkPos pos) {
        return levelFolder.resolve("region").resolve("c." + pos.x() + "." + pos.z() + ".json");
    }

    /**
     * Status, heightmaps, light, scheduled ticks and structure data are not written, though
     * Minecraft saves them with the chunk.
     */
    public static void write(LevelChunk chunk, Path file) throws IOException {
        JsonArray sections = new JsonArray();
        for (int i = 0; i < chunk.getSections().length; i++) {
            LevelChunkSection section = chunk.getSection(i);
            JsonObject s = new JsonObject();
            if (!section.hasOnlyAir()) {
                s.add("block_states", runs(4096, n -> section.getBlockState(n & 15, n >> 8, (n >> 4) & 15), SerializableChunkData::state));
            }
            s.add("biomes", runs(64, n -> section.getNoiseBiome(n & 3, n >> 4, (n >> 2) & 3),
                    b -> b == null ? null : new JsonPrimitive(b.unwrapKey().orElseThrow().identifier().toString())));
            sections.add(s);
        }
        JsonArray blockEntities = new JsonArray();
        for (BlockEntity be : chunk.getBlockEntities().values()) blockEntities.add(saveBlockEntity(be));
        JsonObject out = new JsonObject();
        out.add("sections", sections);
        out.add("block_entities", blockEntities);
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            new Gson().toJson(out, w);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads the chunk's blocks, biomes and block entities into a new chunk of the level (nothing is placed or ticked). */
    public static LevelChunk read(ServerLevel level, ChunkPos pos, Path file) throws IOException {
        JsonObject in;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            in = JsonParser.parseReader(r).getAsJsonObject();
        }
        LevelChunk chunk = new LevelChunk(level, pos);
        var biomes = level.registryAccess().lookupOrThrow(Registries.BIOME);
        JsonArray sections = in.getAsJsonArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            LevelChunkSection section = chunk.getSection(i);
            JsonObject s = sections.get(i).getAsJsonObject();
            if (s.has("block_states")) {
                List<BlockState> palette = palette(s.getAsJsonObject("block_states"), WorldgenData::parseBlockState);
                forRuns(s.getAsJsonObject("block_states"), (n, p) -> section.setBlockState(n & 15, n >> 8, (n >> 4) & 15, palette.get(p)));
            }
            List<Holder<Biome>> palette = palette(s.getAsJsonObject("biomes"),
                    j -> j.isJsonNull() ? null : biomes.get(Identifier.parse(j.getAsString())).orElseThrow());
            forRuns(s.getAsJsonObject("biomes"), (n, p) -> section.setBiome(n & 3, n >> 4, (n >> 2) & 3, palette.get(p)));
        }
        for (JsonElement e : in.getAsJsonArray("block_entities")) {
            JsonObject o = e.getAsJsonObject();
            BlockPos at = new BlockPos(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt());
            BlockState state = chunk.getBlockState(at);
            // The saved id is never read: the entity comes from the block at its position, whereas
            // Minecraft builds it from the saved id.
            BlockEntity be = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(at, state) : null;
            if (be == null) continue;
            loadBlockEntity(be, o);
            chunk.setBlockEntity(be);
        }
        return chunk;
    }

    // ---- palettes and runs ----

    private static <T> JsonObject runs(int size, IntFunction<T> at, Function<T, JsonElement> write) {
        Map<T, Integer> indices = new HashMap<>();
        JsonArray palette = new JsonArray();
        JsonArray data = new JsonArray();
        int last = -1, count = 0;
        for (int n = 0; n < size; n++) {
            T value = at.apply(n);
            Integer index = indices.get(value);
            if (index == null) {
                index = palette.size();
                indices.put(value, index);
                palette.add(write.apply(value));
            }
            if (index != last && count > 0) {
                data.add(last);
                data.add(count);
                count = 0;
            }
            last = index;
            count++;
        }
        data.add(last);
        data.add(count);
        JsonObject out = new JsonObject();
        out.add("palette", palette);
        out.add("data", data);
        return out;
    }

    private static <T> List<T> palette(JsonObject runs, Function<JsonElement, T> read) {
        List<T> out = new ArrayList<>();
        for (JsonElement e : runs.getAsJsonArray("palette")) out.add(read.apply(e));
        return out;
    }

    private interface Cell {
        void set(int n, int paletteIndex);
    }

    private static void forRuns(JsonObject runs, Cell cell) {
        JsonArray data = runs.getAsJsonArray("data");
        int n = 0;
        for (int i = 0; i + 1 < data.size(); i += 2) {
            int index = data.get(i).getAsInt();
            for (int c = data.get(i + 1).getAsInt(); c > 0; c--) cell.set(n++, index);
        }
    }

    private static JsonElement state(BlockState state) {
        JsonObject out = new JsonObject();
        out.addProperty("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            JsonObject properties = new JsonObject();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                properties.addProperty(e.getKey().getName(), e.getKey().valueName(e.getValue()));
            }
            out.add("Properties", properties);
        }
        return out;
    }

    // ---- block entities ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonObject saveBlockEntity(BlockEntity be) {
        // Only components, items, loot table and spawner entity type are kept; other data
        // Minecraft saves for a block entity, such as sign text or spawner settings, is lost.
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType())));
        o.addProperty("x", be.getBlockPos().getX());
        o.addProperty("y", be.getBlockPos().getY());
        o.addProperty("z", be.getBlockPos().getZ());
        DataComponentPatch.Builder components = DataComponentPatch.builder();
        for (DataComponentType type : be.components().keySet()) components.set(type, be.components().get(type));
        o.add("components", DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, components.build()).getOrThrow());
        if (be instanceof Container c) {
            Map<String, ItemStack> items = new java.util.LinkedHashMap<>();
            for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) items.put(Integer.toString(i), c.getItem(i));
            o.add("Items", ITEMS.encodeStart(JsonOps.INSTANCE, items).getOrThrow());
        }
        if (be instanceof RandomizableContainerBlockEntity r && r.getLootTable() != null) {
            o.addProperty("LootTable", r.getLootTable().identifier().toString());
            o.addProperty("LootTableSeed", r.getLootTableSeed());
        }
        if (be instanceof SpawnerBlockEntity s && s.getEntityType() != null) {
            o.addProperty("SpawnData", BuiltInRegistries.ENTITY_TYPE.getKey(s.getEntityType()).toString());
        }
        return o;
    }

    private static void loadBlockEntity(BlockEntity be, JsonObject o) {
        be.applyComponents(DataComponentMap.EMPTY, DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, o.get("components")).getOrThrow());
        if (be instanceof Container c && o.has("Items")) {
            ITEMS.parse(JsonOps.INSTANCE, o.get("Items")).getOrThrow().forEach((slot, stack) -> c.setItem(Integer.parseInt(slot), stack));
        }
        if (be instanceof RandomizableContainerBlockEntity r && o.has("LootTable")) {
            r.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(o.get("LootTable").getAsString())), o.get("LootTableSeed").getAsLong());
        }
        if (be instanceof SpawnerBlockEntity s && o.has("SpawnData")) {
            s.setEntityId(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(o.get("SpawnData").getAsString())), null);
        }
    }
}
