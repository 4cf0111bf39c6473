/*
 * Chooses which post-effect chain to request from the configuration and adds it to the requested
 * list only when no foreign effect is also requested. It then processes chains, running the voxel
 * GI pass after each chain whose path starts with voxel_gi_. aggiornaRichieste or attendiMondo set
 * the requested identifier, verificaPreparazione marks it as an error when it did not load, and
 * processa counts frames. All of them replace the shared Diagnostica that diagnostica() returns. A
 * stored geometry error blocks GI rendering until resetGeometria clears it.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.client.gi.VoxelGiRenderer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.Identifier;

import org.slf4j.LoggerFactory;

/** Selects, requests and tracks the Terra Realis ambient occlusion and geometric GI post-effects. */
public final class TerraRealisRayTracingEngine {
    private TerraRealisRayTracingEngine() {}

    public enum Stato { DISATTIVATO, ATTESA, ATTIVO, INCOMPATIBILE, ERRORE }
    public record Diagnostica(Stato stato, Identifier effetto, long frameApplicati, String dettaglio) {}

    private static volatile Diagnostica diagnostica = new Diagnostica(
            Stato.DISATTIVATO, null, 0L, "Occlusione e diffusione colore disattivate");
    /**
     * Identifier last added to the request list, or null when there is none; processa reports
     * ATTIVO only for this one.
     */
    private static volatile Identifier richiesto;
    /**
     * Frames processed across all of this engine's chains, carried into every new Diagnostica.
     */
    private static volatile long frameApplicati;
    /**
     * Once a GI failure is recorded, processa reports it and skips the GI pass until
     * resetGeometria runs.
     */
    private static volatile String erroreGeometria;

    /** Clears the stored geometry error and releases the voxel GI resources. */
    public static void resetGeometria() { erroreGeometria = null; VoxelGiRenderer.close(); }

    public static Diagnostica diagnostica() { return diagnostica; }

    /** Removes this engine's effects from the requested list and reports the state until a world is entered. */
    public static void attendiMondo(List<Identifier> requested, TerraRealisConfig config) {
        requested.removeIf(TerraRealisRayTracingEngine::proprio);
        richiesto = null;
        Identifier wanted = effetto(config);
        diagnostica = new Diagnostica(wanted == null ? Stato.DISATTIVATO : Stato.ATTESA, wanted, frameApplicati,
                wanted == null ? "Occlusione e diffusione colore disattivate"
                        : "Disponibile: entra in un mondo per elaborare la scena");
    }

    public static void registra() {
        VoxelGiRenderer.register();
        LoggerFactory.getLogger("TerraRealisPostEffects")
            .info("[Terra Realis] RTGI geometrica voxel software disponibile: raggi tridimensionali, emettitori fuori schermo, trasporto diffuso e occlusione geometrica. AO schermo indipendente; nessun requisito RTX.");
    }

    public static Identifier effetto(TerraRealisConfig config) {
        if (!config.rtgiAttivo && !config.rtaoAmbientOcclusion && !config.atmosferaVolumetrica) return null;
        // Rounds campioniRaggi up to 8, 16 or 32: 10 gives 16, and 40 gives 32.
        int samples = config.campioniRaggi <= 8 ? 8 : config.campioniRaggi <= 16 ? 16 : 32;
        // rtgiAttivo or atmosferaVolumetrica selects voxel_gi_, with an ao_ infix when
        // rtaoAmbientOcclusion is on, such as voxel_gi_ao_16; AO alone selects screen_ao_ plus the
        // sample count.
        return Identifier.fromNamespaceAndPath("terra_realis",
                config.rtgiAttivo || config.atmosferaVolumetrica
                    ? "voxel_gi_" + (config.rtaoAmbientOcclusion ? "ao_" : "") + samples
                    : "screen_ao_" + samples);
    }

    public static boolean proprio(Identifier id) {
        // Matches any terra_realis path starting with screen_ or voxel_gi_, as well as the path
        // rtgi.
        return id != null && id.getNamespace().equals("terra_realis") && (
                id.getPath().startsWith("screen_") || id.getPath().startsWith("voxel_gi_") || id.getPath().equals("rtgi"));
    }

    public static void aggiornaRichieste(List<Identifier> requested, Identifier frameHook, TerraRealisConfig config) {
        requested.removeIf(TerraRealisRayTracingEngine::proprio);
        Identifier wanted = effetto(config);
        if (wanted == null) {
            richiesto = null;
            diagnostica = new Diagnostica(Stato.DISATTIVATO, null, frameApplicati, "Occlusione e diffusione colore disattivate");
            return;
        }
        // Any requested identifier other than frameHook makes this engine step back without adding
        // its own.
        if (requested.stream().anyMatch(id -> !id.equals(frameHook))) {
            richiesto = null;
            diagnostica = new Diagnostica(Stato.INCOMPATIBILE, wanted, frameApplicati,
                    "Sospeso: un altro post-effetto ha precedenza");
            return;
        }
        // Switches to ATTESA only when the effect changes, so a running ATTIVO state survives
        // repeated calls.
        if (!wanted.equals(richiesto))
            diagnostica = new Diagnostica(Stato.ATTESA, wanted, frameApplicati, "In attesa del primo fotogramma elaborato");
        richiesto = wanted;
        requested.add(wanted);
    }

    public static void verificaPreparazione(List<Identifier> applied) {
        Identifier wanted = richiesto;
        // A requested effect that is missing from the applied list means its chain did not load.
        if (wanted != null && !applied.contains(wanted))
            diagnostica = new Diagnostica(Stato.ERRORE, wanted, frameApplicati,
                    "Post-effetto non caricato: controlla il log o ricarica le risorse (F3+T)");
    }

    public static void processa(PostChain chain, RenderTarget target, GraphicsResourceAllocator allocator) {
        // Chains not owned by this engine run unchanged.
        if (!proprio(chain.id())) { chain.process(target, allocator); return; }
        try {
            chain.process(target, allocator);
            boolean geometric = chain.id().getPath().startsWith("voxel_gi_");
            if (geometric) {
                // The base chain has already run; only the GI pass is skipped, and the frame is
                // not counted.
                if (erroreGeometria != null) { diagnostica = new Diagnostica(Stato.ERRORE, chain.id(), frameApplicati, erroreGeometria); return; }
                // render returning false means the geometry is not ready yet, so the frame is not
                // counted.
                try { if (!VoxelGiRenderer.render(target)) { diagnostica = new Diagnostica(Stato.ATTESA, chain.id(), frameApplicati, "Acquisizione geometria locale per RTGI"); return; } }
                catch (RuntimeException failure) { erroreGeometria = "RTGI GPU: " + failure.getClass().getSimpleName() + " · ricarica risorse F3+T"; diagnostica = new Diagnostica(Stato.ERRORE, chain.id(), frameApplicati, erroreGeometria); LoggerFactory.getLogger("TerraRealisPostEffects").error("Geometric GI failed; retaining native world rendering", failure); return; }
            }
            // Counted for any owned chain that gets this far, but ATTIVO is reported only for the
            // requested one.
            long frames = ++frameApplicati;
            if (chain.id().equals(richiesto))
                diagnostica = new Diagnostica(Stato.ATTIVO, chain.id(), frames,
                        (geometric ? ((TerraRealisConfig.get().rtgiAttivo ? "RTGI geometrica · " : "")
                                + (TerraRealisConfig.get().atmosferaVolumetrica ? "Atmosfera volumetrica · " : "")) : "AO sullo schermo · ")
                        + "fotogrammi elaborati: " + frames);
        } catch (RuntimeException failure) {
            diagnostica = new Diagnostica(Stato.ERRORE, chain.id(), frameApplicati,
                    "Errore GPU nel post-effetto: " + failure.getClass().getSimpleName());
            // The error is recorded first and then rethrown to the caller.
            throw failure;
        }
    }
}
