// Stand-in for Minecraft 26.3 (not the real code): the saved data of a level or of the server, one file per type.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

/**
 * Each type lives at <folder>/<namespace>/<path>.dat as the JSON its codec writes. computeIfAbsent reads
 * the file the first time a type is asked for; saveAll writes every dirty entry.
 */
public class DimensionDataStorage implements AutoCloseable {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public Path getFolder() {
        return folder;
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        SavedData have = cache.get(type);
        if (have != null) return (T) have;
        T read = read(type);
        if (read != null) cache.put(type, read);
        return read;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T have = get(type);
        if (have != null) return have;
        T made = type.constructor().get();
        set(type, made);
        return made;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path f = file(type);
        if (!Files.isRegularFile(f)) return null;
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(r);
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow(
                    msg -> new IllegalStateException("Cannot read saved data " + type.id() + ": " + msg));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read saved data " + f, e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) throws IOException {
        JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, (T) data).getOrThrow(
                msg -> new IllegalStateException("Cannot encode saved data " + type.id() + ": " + msg));
        Path f = file(type);
        Files.createDirectories(f.getParent());
        Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            // Saved data is written as pretty-printed JSON here, while Minecraft writes .dat files
            // as gzip-compressed NBT.
            new GsonBuilder().setPrettyPrinting().create().toJson(json, w);
        }
        Files.move(tmp, f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        data.setDirty(false);
    }

    /** Writes every dirty entry; returns how many were written. */
    public int saveAll() {
        int n = 0;
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            try {
                write(e.getKey(), e.getValue());
                n++;
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot save " + e.getKey().id(), ex);
            }
        }
        return n;
    }

    @Override
    public void close() {
        saveAll();
    }
}
