// Stand-in for Minecraft 26.3 (not the real code): a loot table read from the data files (data/<namespace>/loot_table/<path>.json).
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Plain: pools with a whole number of rolls, each roll picking one of the entries that pass their conditions by
 * weight; entries minecraft:item and minecraft:empty; condition minecraft:survives_explosion. Anything else in a
 * table is refused when it is read. A key with no file is the empty table.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private static final Map<Identifier, LootTable> LOADED = new ConcurrentHashMap<>();

    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static LootTable byKey(ResourceKey<LootTable> key) {
        return LOADED.computeIfAbsent(key.identifier(), LootTable::read);
    }

    private static LootTable read(Identifier id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        // Tables are read from the classpath and cached for the whole process, while Minecraft
        // loads them from data packs on each reload.
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return EMPTY;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray pools = json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray();
            for (JsonElement pool : pools) {
                check(pool.getAsJsonObject());
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) check(entry.getAsJsonObject());
            }
            return new LootTable(pools);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read loot table " + path + ": " + e.getMessage(), e);
        }
    }

    private static void check(JsonObject part) {
        if (part.has("rolls") && !part.get("rolls").getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("rolls must be a whole number");
        if (part.has("functions")) throw new IllegalArgumentException("loot functions are not read here");
        if (part.has("type") && !part.get("type").getAsString().matches("minecraft:(item|empty)")) {
            throw new IllegalArgumentException("unknown entry type " + part.get("type").getAsString());
        }
        if (part.has("type") && part.get("type").getAsString().equals("minecraft:item")) {
            Identifier item = Identifier.parse(part.get("name").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(item)) throw new IllegalArgumentException("unknown item " + item);
        }
        if (part.has("conditions")) for (JsonElement c : part.getAsJsonArray("conditions")) {
            String type = c.getAsJsonObject().get("condition").getAsString();
            if (!type.equals("minecraft:survives_explosion")) throw new IllegalArgumentException("unknown condition " + type);
        }
    }

    /** An explosion of radius r lets a part through with chance 1/r. */
    private static boolean passes(JsonObject part, LootParams params, RandomSource random) {
        if (!part.has("conditions")) return true;
        Float radius = params.getOptionalParameter(LootContextParams.EXPLOSION_RADIUS);
        for (JsonElement c : part.getAsJsonArray("conditions")) {
            if (radius != null && random.nextFloat() > 1.0F / radius) return false;
        }
        return true;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = params.getLevel().getRandom();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, params, random)) continue;
            // Only rolls is used, so luck has no effect here, while Minecraft adds bonus_rolls
            // times the luck to the rolls and shifts each entry's weight by its quality times the
            // luck.
            for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--) {
                List<JsonObject> entries = new ArrayList<>();
                int total = 0;
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    if (!passes(e.getAsJsonObject(), params, random)) continue;
                    entries.add(e.getAsJsonObject());
                    total += weight(e.getAsJsonObject());
                }
                if (total <= 0) continue;
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick >= 0) continue;
                    if (entry.get("type").getAsString().equals("minecraft:item")) {
                        out.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                    }
                    break;
                }
            }
        }
        return out;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }
}
