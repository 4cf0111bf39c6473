/*
 * Fabric entry point for the whole mod: onInitialize wires the subsystems by calling static
 * register, registra, constitue or inizializza methods in a fixed sequence. ServerPerformance is
 * hooked in first. Then inizializzaRegistri sets up the content registries and
 * inizializzaQuattroMotori starts four engines. The remaining commands, services and dungeon
 * features follow. Two network payload types are registered for server-to-client play traffic in
 * the middle of that sequence, just before FiniteLiquids registers. The logger PRAECO, named by
 * MOD_ID, reports the start and the end of the sequence.
 */
package com.cytelor.terrarealis;

import com.cytelor.terrarealis.block.RegistrumFabricae;
import com.cytelor.terrarealis.dungeon.DungeonCoffer;
import com.cytelor.terrarealis.dungeon.DungeonEncounters;
import com.cytelor.terrarealis.dungeon.DungeonMobs;
import com.cytelor.terrarealis.dungeon.DungeonRelics;
import com.cytelor.terrarealis.entity.ChairSeat;
import com.cytelor.terrarealis.entity.RegistrumEntitatum;
import com.cytelor.terrarealis.gameplay.TreeFelling;
import com.cytelor.terrarealis.horizon.HorizonService;
import com.cytelor.terrarealis.item.RegistrumRerum;
import com.cytelor.terrarealis.item.RegistrumTabulae;
import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.qol.InventoryQol;
import com.cytelor.terrarealis.qol.RecipeCatalog;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.RegistrumBiomatum;
import com.cytelor.terrarealis.worldgen.RegistrumDimensionum;
import com.cytelor.terrarealis.worldgen.RegistrumStructurarum;
import com.cytelor.terrarealis.worldgen.TerraRealisGeomechanics;
import com.cytelor.terrarealis.worldgen.TerraRealisSpawnManager;
import com.cytelor.terrarealis.worldgen.atmosphere.TerraRealisAtmosphericWind;
import com.cytelor.terrarealis.worldgen.atmosphere.WeatherForecast;
import com.cytelor.terrarealis.worldgen.biotic.MotoreBiotico;
import com.cytelor.terrarealis.worldgen.biotic.RegistrumBioticum;
import com.cytelor.terrarealis.worldgen.hydrology.FiniteLiquids;
import com.cytelor.terrarealis.worldgen.hydrology.FluidSnapshotPayload;
import com.cytelor.terrarealis.worldgen.hydrology.RegistrumIdrologiae;
import com.cytelor.terrarealis.worldgen.hydrology.SoilMoisturePayload;
import com.cytelor.terrarealis.worldgen.landscape.LandscapeCommands;
import com.cytelor.terrarealis.worldgen.landscape.WatershedBiomeSource;
import com.cytelor.terrarealis.worldgen.orography.MotoreOrografico;
import com.cytelor.terrarealis.worldgen.physics.TerraRealisGeologicalPhysics;
import com.cytelor.terrarealis.worldgen.settlement.MotoreInsediamenti;
import com.cytelor.terrarealis.worldgen.underground.MotoreSottosuolo;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Fabric's ModInitializer, so the loader calls onInitialize during startup. The class
 * keeps no instance state; all its work happens inside that call.
 */
public class TerraRealisMod implements ModInitializer {
    /**
     * Mod namespace string, also used as the name of the logger below.
     */
    public static final String MOD_ID = "terra_realis";
    /**
     * Shared SLF4J logger, public and static so other classes can log under the same name.
     */
    public static final Logger PRAECO = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs before the first log line and before any registry is built, so it is the earliest
        // subsystem set up here.
        ServerPerformance.register();
        PRAECO.info("[Terra Realis] Initium Genesis Geographicae... Inizializzazione motore per Minecraft 26.3.");

        inizializzaRegistri();
        inizializzaQuattroMotori();
        LandscapeCommands.register();
        DungeonMobs.register();
        HorizonService.register();
        WorldSettings.register();
        InventoryQol.register();
        RecipeCatalog.register();
        WeatherForecast.register();
        TreeFelling.register();
        // Both payloads are registered for the clientbound play phase, so the server can send them
        // to clients during play. Each TYPE is paired with the CODEC that encodes and decodes it.
        PayloadTypeRegistry.clientboundPlay().register(FluidSnapshotPayload.TYPE, FluidSnapshotPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SoilMoisturePayload.TYPE, SoilMoisturePayload.CODEC);
        FiniteLiquids.register();
        DungeonRelics.register();
        DungeonCoffer.register();
        DungeonEncounters.register();
        PRAECO.info("[Terra Realis] Atlante di bacini, biomi e insediamenti coordinati; orizzonte LOD nativo per l'Overworld Watershed. Vecchi generatori conservati.");
    }

    /** Avvia i quattro motori della Genesi: orografia, sottosuolo, biotico e insediamenti. */
    private void inizializzaQuattroMotori() {
        // The engines start in this order, after inizializzaRegistri has already run in
        // onInitialize.
        MotoreOrografico.inizializza();
        MotoreSottosuolo.inizializza();
        MotoreBiotico.inizializza();
        MotoreInsediamenti.inizializza();
    }

    /**
     * Called from onInitialize before the engines start. The watershed biome source goes first,
     * then items, blocks and tabs, then the remaining content registries, and last the four
     * registra hooks.
     */
    public void inizializzaRegistri() {
        com.cytelor.terrarealis.worldgen.landscape.WatershedBiomeSource.register();
        RegistrumRerum.constitue(); // Inizializza gli oggetti
        RegistrumFabricae.constitue(); // Inizializza i blocchi
        RegistrumTabulae.constitue();
        ChairSeat.type();
        RegistrumBiomatum.constitue(); // Registra i biomi
        RegistrumStructurarum.constitue(); // Registra le strutture
        RegistrumDimensionum.constitue(); // Registra le dimensioni
        RegistrumEntitatum.constitue(); // Registra le entità
        RegistrumIdrologiae.constitue();
        RegistrumBioticum.constitue();
        TerraRealisAtmosphericWind.registra();
        TerraRealisSpawnManager.registra();
        TerraRealisGeomechanics.registra();
        TerraRealisGeologicalPhysics.registra();
    }
}
