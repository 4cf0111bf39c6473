// Stand-in for Minecraft 26.3 (not the real code): per-category spawn lists of a biome.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettings() {
    }

    /** The entries of one category (empty if none). */
    public List<SpawnerData> getMobs(MobCategory category) {
        List<SpawnerData> list = spawners.get(category);
        return list == null ? List.of() : Collections.unmodifiableList(list);
    }

    /** Appends an entry; data loading and biome modifications use it. */
    public void addSpawn(MobCategory category, SpawnerData data) {
        spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
    }

    /** Weighted pick from one category, or null when it has no entries. */
    public SpawnerData pick(MobCategory category, RandomSource random) {
        List<SpawnerData> list = spawners.get(category);
        if (list == null || list.isEmpty()) return null;
        int total = 0;
        for (SpawnerData data : list) total += Math.max(0, data.weight());
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (SpawnerData data : list) {
            roll -= Math.max(0, data.weight());
            if (roll < 0) return data;
        }
        return list.getLast();
    }

    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
    }
}
