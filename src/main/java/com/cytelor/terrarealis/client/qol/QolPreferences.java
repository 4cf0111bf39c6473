package com.cytelor.terrarealis.client.qol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client QoL preferences (favourite recipes and locked slots), stored as JSON in the Fabric config
 * directory next to the graphics config.
 */
public final class QolPreferences {
    private static final Logger LOGGER = LoggerFactory.getLogger("TerraRealisQoL");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Bits 0 to 35, one per player inventory slot (hotbar 0-8, bag 9-35). */
    static final long LOCKABLE = (1L << Inventory.INVENTORY_SIZE) - 1;
    private static QolPreferences instance;

    /** Recipe ids (Identifier.toString()), in the order they were added. */
    public Set<String> favorites = new LinkedHashSet<>();
    /** Bit n locks player container slot n. */
    public long locks;

    public static QolPreferences get() {
        if (instance == null) instance = read(path());
        return instance;
    }

    /** False outside 0..35, so armour, offhand and other containers never count as locked. */
    public boolean locked(int containerSlot) {
        return containerSlot >= 0 && containerSlot < Inventory.INVENTORY_SIZE && (locks & 1L << containerSlot) != 0;
    }

    /** Writes through a temporary file and a move; false (and logged) on failure. */
    public boolean save() {
        normalize();
        Path file = path().toAbsolutePath();
        Path temporary = null;
        try {
            Files.createDirectories(file.getParent());
            temporary = Files.createTempFile(file.getParent(), "terra-realis-qol-", ".json.tmp");
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) { GSON.toJson(this, writer); }
            try {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Impossibile salvare le preferenze QoL in {}", file, e);
            return false;
        } finally {
            if (temporary != null) {
                try { Files.deleteIfExists(temporary); }
                catch (IOException e) { LOGGER.warn("Impossibile rimuovere il file temporaneo {}", temporary, e); }
            }
        }
    }

    private static Path path() { return FabricLoader.getInstance().getConfigDir().resolve("terra_realis_qol.json"); }

    /** A missing or unreadable file gives empty preferences; a bad file is left as it is until the next save. */
    private static QolPreferences read(Path file) {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                QolPreferences loaded = GSON.fromJson(reader, QolPreferences.class);
                if (loaded == null) throw new JsonParseException("Preferenze vuote");
                loaded.normalize();
                return loaded;
            } catch (IOException | JsonParseException | IllegalStateException e) {
                LOGGER.warn("Preferenze QoL non valide: {}. Uso dei valori vuoti.", file, e);
            }
        }
        return new QolPreferences();
    }

    /** Drops bits past slot 35 and null or surplus favourites (the screens cap the set at 4096). */
    private void normalize() {
        locks &= LOCKABLE;
        Set<String> kept = new LinkedHashSet<>();
        if (favorites != null) for (String id : favorites) if (id != null && kept.size() < 4096) kept.add(id);
        if (favorites == null || kept.size() != favorites.size()) favorites = kept;
    }
}
