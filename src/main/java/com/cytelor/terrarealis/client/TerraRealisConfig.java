/*
 * Holds the client graphics and liquid preferences as one JSON-backed object, shared through a
 * static volatile instance. carica replaces that instance with the result of leggi, which parses
 * and normalizes the file, or falls back to defaults. salva and scrivi normalize the values and
 * write them through a temporary file that is then moved over the target. A reference taken from
 * get() before a later carica keeps pointing at the old object, because carica swaps the instance
 * instead of updating it.
 */
package com.cytelor.terrarealis.client;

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

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TerraRealisConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("TerraRealisConfig");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * limitaDistanza clamps the horizon distance to these bounds; for example, 100 becomes 64 and
     * 0 becomes 2.
     */
    public static final int MIN_RENDER_CHUNKS = 2;
    public static final int MAX_RENDER_CHUNKS = 64;
    public enum Profilo { PRESTAZIONI, QUALITA, PERSONALIZZATO }
    public Profilo profilo = Profilo.PERSONALIZZATO;
    public boolean rtgiAttivo = true;
    public int campioniRaggi = 8;
    public boolean rtaoAmbientOcclusion = false;
    public boolean atmosferaVolumetrica = false;
    public int distanzaOrizzonteChunk = 12;
    public boolean orizzonteLOD = true;
    public int distanzaLODChunk = 256;
    public boolean nebbiaAtmosfericaLOD = true;
    public boolean luciDinamicheAttive = true;
    public double sogliaMovimentoLuce = 0.60;
    public boolean idrodinamicaAttiva = true;
    public boolean superficieAcquaDinamica = true;
    public float moltiplicatoreCorrente = 1.0f;
    public boolean ventoAtmosfericoAttivo = true;
    public float intensitaEffettiAmbientali = 0.5f;
    /**
     * Starts as defaults, and leggi never returns null, so get() never yields null. The field is
     * volatile so that a swap by carica is visible to other threads.
     */
    private static volatile TerraRealisConfig istanza = new TerraRealisConfig();
    public static TerraRealisConfig get() { return istanza; }

    /**
     * Null or PERSONALIZZATO only relabels the profile and leaves every value as it is. The other
     * two profiles overwrite the rendering fields with fixed values; QUALITA, for example, sets a
     * 24-chunk horizon, LOD 512, 16 ray samples and a light threshold of 0.35. The liquid, current
     * and wind settings are not touched.
     */
    public void applicaProfilo(Profilo nuovo) {
        if (nuovo == null || nuovo == Profilo.PERSONALIZZATO) { profilo = Profilo.PERSONALIZZATO; return; }
        profilo = nuovo;
        boolean qualita = nuovo == Profilo.QUALITA;
        distanzaOrizzonteChunk = qualita ? 24 : 12;
        distanzaLODChunk = qualita ? 512 : 256;
        orizzonteLOD = true;
        rtgiAttivo = qualita;
        rtaoAmbientOcclusion = qualita;
        atmosferaVolumetrica = qualita;
        campioniRaggi = qualita ? 16 : 8;
        nebbiaAtmosfericaLOD = true;
        luciDinamicheAttive = true;
        sogliaMovimentoLuce = qualita ? 0.35 : 0.60;
        intensitaEffettiAmbientali = qualita ? 1.0f : 0.5f;
    }

    /**
     * LOD distance and ray samples are rounded up to the next allowed step: LOD 300 becomes 512
     * and 100 becomes 128, while 12 samples become 16 and anything above 16 becomes 32. The
     * decimals are clamped, and a NaN or infinite value is replaced by its fallback; for the light
     * threshold that fallback is 0.35, not the field default 0.60.
     */
    public void normalizza() {
        if (profilo == null) profilo = Profilo.PERSONALIZZATO;
        distanzaOrizzonteChunk = limitaDistanza(distanzaOrizzonteChunk);
        distanzaLODChunk = distanzaLODChunk <= 128 ? 128 : distanzaLODChunk <= 256 ? 256 : 512;
        campioniRaggi = campioniRaggi <= 8 ? 8 : campioniRaggi <= 16 ? 16 : 32;
        sogliaMovimentoLuce = finitoLimitato(sogliaMovimentoLuce, 0.35, 0.20, 1.50);
        moltiplicatoreCorrente = (float) finitoLimitato(moltiplicatoreCorrente, 1, 0, 2);
        intensitaEffettiAmbientali = (float) finitoLimitato(intensitaEffettiAmbientali, 0.5, 0, 1);
    }
    public static int limitaDistanza(int chunks) { return Math.clamp(chunks, MIN_RENDER_CHUNKS, MAX_RENDER_CHUNKS); }
    private static double finitoLimitato(double value, double fallback, double min, double max) {
        return Double.isFinite(value) ? Math.clamp(value, min, max) : fallback;
    }
    private static Path percorso() { return FabricLoader.getInstance().getConfigDir().resolve("terra_realis_graphics.json"); }
    public static void carica() { istanza = leggi(percorso()); }
    /**
     * A missing file ends with defaults written to the target. A parse failure first copies the
     * file to a sibling named "<name>.invalid-<millis>" and then also writes defaults over the
     * original. If that copy fails, defaults are returned without writing, so the bad file stays
     * on disk. JSON that parses to null, such as an empty file, counts as invalid.
     */
    static TerraRealisConfig leggi(Path file) {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                TerraRealisConfig loaded = GSON.fromJson(reader, TerraRealisConfig.class);
                if (loaded == null) throw new JsonParseException("Configurazione vuota");
                loaded.normalizza();
                return loaded;
            } catch (IOException | JsonParseException | IllegalStateException e) {
                LOGGER.warn("Configurazione grafica non valida: {}. Ripristino dei valori sicuri.", file, e);
                try {
                    Files.copy(file, file.resolveSibling(file.getFileName() + ".invalid-" + System.currentTimeMillis()), StandardCopyOption.COPY_ATTRIBUTES);
                } catch (IOException backupError) { LOGGER.warn("Impossibile copiare la configurazione non valida; originale conservato.", backupError); return new TerraRealisConfig(); }
            }
        }
        TerraRealisConfig defaults = new TerraRealisConfig();
        scrivi(file, defaults);
        return defaults;
    }
    public static void salva() { scrivi(percorso(), istanza); }
    /**
     * Normalizes the passed object in place before writing. The JSON goes to a temporary file in
     * the target's directory and is then moved over the target, atomically when the file system
     * allows it, so an interrupted write leaves the old file whole. The finally block removes the
     * temporary file if the move did not happen. IO errors are logged and never thrown.
     */
    static void scrivi(Path file, TerraRealisConfig config) {
        config.normalizza();
        Path temporary = null;
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            temporary = Files.createTempFile(file.toAbsolutePath().getParent(), "terra-realis-", ".json.tmp");
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) { GSON.toJson(config, writer); }
            try {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LOGGER.error("Impossibile salvare le preferenze grafiche in {}", file, e);
        } finally {
            if (temporary != null) {
                try { Files.deleteIfExists(temporary); }
                catch (IOException e) { LOGGER.warn("Impossibile rimuovere il file temporaneo {}", temporary, e); }
            }
        }
    }
}
