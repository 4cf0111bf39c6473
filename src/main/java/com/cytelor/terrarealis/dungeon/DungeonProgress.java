/*
 * Keeps per-dungeon state in the world's saved data, keyed by a string, as immutable Entry
 * records. Callers read an entry, derive a new one (for example with press), and store it back
 * with put, which marks the data dirty so it is saved. The whole map is encoded as a string-keyed
 * map of Entry codecs.
 */
package com.cytelor.terrarealis.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistencia por dungeon: cada entrada guarda su progreso de la secuencia de runas, si ya
 * fue resuelta, si su jefe ya cayo y si ya se reclamo la recompensa.
 */
public final class DungeonProgress extends SavedData {
    public record Entry(int step, boolean solved, boolean defeated, boolean reward, String boss,
                        int aspect) {
        /** Constructor sin aspecto: aspecto -1. */
        public Entry(int step, boolean solved, boolean defeated, boolean reward, String boss) {
            // -1 is the same default the codec uses when the aspect field is absent.
            this(step, solved, defeated, reward, boss, -1);
        }

        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.INT.fieldOf("step").forGetter(Entry::step),
                        Codec.BOOL.fieldOf("solved").forGetter(Entry::solved),
                        Codec.BOOL.fieldOf("defeated").forGetter(Entry::defeated),
                        Codec.BOOL.fieldOf("reward").forGetter(Entry::reward),
                        Codec.STRING.fieldOf("boss").forGetter(Entry::boss),
                        Codec.INT.optionalFieldOf("aspect", -1).forGetter(Entry::aspect))
                .apply(i, Entry::new));
        /**
         * Shared starting state: step 0, nothing solved, defeated or claimed, empty boss, aspect
         * -1.
         */
        public static final Entry NEW = new Entry(0, false, false, false, "");

        /** Avanza la secuencia con la runa pulsada. */
        public Entry press(int rune, int[] order) {
            if (solved) {
                return this;
            }
            // step indexes the next expected rune, so order must be non-empty and step below its
            // length; reaching the length sets solved, and the early return above stops any
            // further indexing. A wrong press that equals the first rune counts as a new start:
            // with order {2,0,1} at step 1, pressing 2 gives step 1, and pressing 1 gives 0.
            int next = rune == order[step] ? step + 1 : (rune == order[0] ? 1 : 0);
            return new Entry(next, next == order.length, defeated, reward, boss, aspect);
        }
    }

    public static final Codec<DungeonProgress> CODEC =
            Codec.unboundedMap(Codec.STRING, Entry.CODEC).xmap(DungeonProgress::new, d -> d.entries);
    public static final SavedDataType<DungeonProgress> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("terra_realis", "dungeons"),
            () -> new DungeonProgress(Map.of()), CODEC, null);

    private final Map<String, Entry> entries;

    public DungeonProgress(Map<String, Entry> entries) {
        // Copied into a HashMap because the map may arrive immutable, such as Map.of() from the
        // factory, while put needs to write to it.
        this.entries = new HashMap<>(entries);
    }

    public static DungeonProgress get(ServerLevel level) {
        // Loads the stored data, or creates an empty instance on first use.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public Entry entry(String key) {
        // Unknown keys get NEW without storing it; nothing persists until put is called.
        return entries.getOrDefault(key, Entry.NEW);
    }

    public void put(String key, Entry entry) {
        entries.put(key, entry);
        // Without this, the change stays in memory and is not written when the world saves.
        setDirty();
    }
}
