/*
 * Pushes airborne arrows and unridden floating boats in the overworld with a wind computed per
 * position, once at the end of each level tick. The tick handler scans a box around each player,
 * and a per-tick UUID set makes sure an entity inside several players' boxes is pushed only once.
 * calcolaVentoUniversale builds the wind from three parts: a position-shifted cycle factor that
 * depends on the weather, a global direction taken from WeatherField.wind, and a base intensity
 * set by height and biome, with the result clamped to 0..1. registra has to be called once so the
 * tick handler is hooked.
 */
package com.cytelor.terrarealis.worldgen.atmosphere;

import com.cytelor.terrarealis.worldgen.RegistrumBiomatum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TerraRealisAtmosphericWind {

    public static void registra() {
        ServerTickEvents.END_LEVEL_TICK.register(TerraRealisAtmosphericWind::eseguiTickVentoServer);
    }

    private static void eseguiTickVentoServer(ServerLevel level) {
        // Other dimensions get no wind at all, and calcolaVentoUniversale would return CALMA for
        // them anyway.
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        // The set is rebuilt every tick, so it only removes duplicates between overlapping player
        // boxes within the same tick.
        Set<UUID> elaborate = new HashSet<>();

        // Iteriamo attraverso i giocatori connessi per capire dove avvengono eventi
        for (ServerPlayer player : level.players()) {
            // A box built from one block spans a single cell, so inflating it gives a region of 97
            // by 65 by 97 blocks centred on the player.
            BlockPos pos = player.blockPosition();

            // Box di ricerca ampio (48 blocchi orizzontali, 32 verticali)
            AABB area = new AABB(pos).inflate(48.0, 32.0, 48.0);

            // --- Applica il vento alle Frecce ---
            List<Entity> arrows = level.getEntities((Entity) null, area, e -> e instanceof AbstractArrow && !e.onGround());

            for (Entity entity : arrows) {
                // add is called first, so an arrow in water is still marked as handled and is not
                // checked again for another player this tick.
                if (!elaborate.add(entity.getUUID()) || entity.isInWater()) continue;

                VettoreVento vento = calcolaVentoUniversale(level, entity.blockPosition());

                // Soglia minima del vento per muovere una freccia in volo
                if (vento.intensita > 0.04) {
                    // Only horizontal velocity changes, and the push is added every tick. For
                    // example, intensity 0.5 along +x adds 0.5 × 0.012 = 0.006 to x per tick.
                    Vec3 moto = entity.getDeltaMovement();
                    // Applicazione della spinta leggera
                    entity.setDeltaMovement(
                            moto.x + (vento.direzione.x * vento.intensita * 0.012),
                            moto.y,
                            moto.z + (vento.direzione.z * vento.intensita * 0.012)
                    );
                }
            }

            // --- Applica il vento alle Imbarcazioni ---
            List<Entity> boats = level.getEntities((Entity) null, area, e -> e instanceof AbstractBoat && e.isInWater() && e.getFirstPassenger() == null);

            for (Entity entity : boats) {
                // A covered boat would get CALMA from calcolaVentoUniversale anyway. Checking here
                // just skips that call.
                // A floating boat's own cell is the water itself, which never sees the sky: ask the cell above.
                BlockPos sopra = entity.blockPosition().above();
                // The UUID is recorded before the sky test, so a covered boat is also skipped for
                // the other players this tick.
                if (!elaborate.add(entity.getUUID()) || !level.canSeeSky(sopra)) continue;

                VettoreVento vento = calcolaVentoUniversale(level, sopra);

                if (vento.intensita > 0.08) { // Le barche richiedono vento più consistente per La spinta
                    // The 0.95 damping applies only while the wind is above 0.08. With moto.x 0.1,
                    // direction x 0.8 and intensity 0.5, the new x is 0.095 + 0.008 = 0.103.
                    Vec3 moto = entity.getDeltaMovement();
                    // Applicazione della spinta con attrito dell'acqua
                    entity.setDeltaMovement(
                            moto.x * 0.95 + (vento.direzione.x * vento.intensita * 0.02),
                            moto.y,
                            moto.z * 0.95 + (vento.direzione.z * vento.intensita * 0.02)
                    );
                }
            }
        }
    }

    /**
     * Motore Matematico del Vento Universale.
     */
    public static VettoreVento calcolaVentoUniversale(Level level, BlockPos pos) {
        // CALMA has zero direction and zero intensity, so both threshold checks in the tick
        // handler fail and nothing is pushed.
        if (!level.dimension().equals(Level.OVERWORLD) || !level.hasChunkAt(pos) || !level.canSeeSky(pos)) {
            return VettoreVento.CALMA;
        }

        long tempo = level.getGameTime();
        // The height is shifted so that sea level maps to 63. With sea level 63, y is just the
        // block Y.
        double y = pos.getY() - level.getSeaLevel() + 63;

        // ─── 1. CICLO DI PERCORRENZA GLOBALE ───
        // Determinarne il fattore moltiplicativo del ciclo in base allo stato meteorologico
        long cicloTick = Math.floorMod(tempo + (long)((pos.getX() * 3.0) + (pos.getZ() * 5.0)), 1600L);
        // The cycle lasts 1600 ticks and is offset by x·3 + z·5, so nearby places reach gusts at
        // different times. floorMod keeps the result in 0..1599 even when the sum is negative. For
        // example, tempo 1000, x 10, z -20 gives 930.
        double fattoreCiclo;

        // Thunder gives 0.4..1.0 and rain gives 0.4..0.75. Clear weather runs calm (0..0.04), ramp
        // (0.02→0.5), gust (0.5..0.9 ±0.15) and decay (0.5→0.02). For cicloTick 930 the ramp gives
        // 0.02 + 0.48·sin(0.933·π/2) ≈ 0.497.
        if (level.isThundering()) {
            fattoreCiclo = 0.7 + 0.3 * Math.sin(tempo * 0.12);
        } else if (level.isRaining()) {
            fattoreCiclo = 0.4 + 0.35 * Math.max(0.0, Math.sin(tempo * 0.04));
        } else {
            if (cicloTick < 650L) {
                fattoreCiclo = 0.02 * (1.0 + Math.sin(cicloTick * 0.05));
            } else if (cicloTick < 950L) {
                double prog = (cicloTick - 650L) / 300.0;
                fattoreCiclo = 0.02 + 0.48 * Math.sin(prog * Math.PI * 0.5);
            } else if (cicloTick < 1300L) {
                double prog = (cicloTick - 950L) / 350.0;
                double microTurb = Math.sin(tempo * 0.25) * 0.15;
                fattoreCiclo = 0.5 + 0.4 * Math.sin(prog * Math.PI) + microTurb;
            } else {
                double prog = (cicloTick - 1300L) / 300.0;
                fattoreCiclo = 0.02 + 0.48 * Math.cos(prog * Math.PI * 0.5);
            }
        }

        // ─── 2. ORIENTAMENTO LOCALE & ACCELERAZIONE TOPOGRAFICA ───
        WeatherField.Wind atmospheric = WeatherField.wind(tempo);
        // x is at least 3·cos(0.45) − 0.8 ≈ 1.9, so the length is never zero and the division is
        // defined. The direction is the same everywhere for a given tick, and only the intensity
        // varies by place.
        double windLength = Math.hypot(atmospheric.x(), atmospheric.z());
        double dirX = atmospheric.x() / windLength;
        double dirZ = atmospheric.z() / windLength;
        double intensitaBase;
        // The base intensity is piecewise linear and continuous at the breaks: 0.08 at 63, 0.23 at
        // 115, 0.48 at 170, capped at 0.78 from 270 up. For example, y 89 gives 0.08 + 0.5·0.15 =
        // 0.155.
        if (y <= 63.0) {
            intensitaBase = 0.08;
        } else if (y <= 115.0) {
            intensitaBase = 0.08 + ((y - 63.0) / 52.0) * 0.15;
        } else if (y <= 170.0) {
            intensitaBase = 0.23 + ((y - 115.0) / 55.0) * 0.25;
        } else {
            intensitaBase = 0.48 + Math.min(0.3, ((y - 170.0) / 100.0) * 0.3);
        }

        // Modificatori di accelerazione del vento da tag bioma
        Holder<Biome> biomeHolder = level.getBiome(pos);
        // Only the first matching group applies. Forest and taiga damping works only below y 95,
        // so canopy-height wind is unchanged.
        if (biomeHolder.is(RegistrumBiomatum.CULMINA_ALPINA) ||
                biomeHolder.is(RegistrumBiomatum.MONTES_ALTI) ||
                biomeHolder.is(BiomeTags.IS_HILL)) {
            intensitaBase *= 1.5;
        } else if (biomeHolder.is(BiomeTags.IS_OCEAN) || biomeHolder.is(BiomeTags.IS_DEEP_OCEAN) ||
                biomeHolder.is(RegistrumBiomatum.SINUS_TRANQUILLUS) ||
                biomeHolder.is(RegistrumBiomatum.FJORDUS_GLACIALIS)) {
            intensitaBase *= 1.3;
        } else if (biomeHolder.is(BiomeTags.IS_FOREST) || biomeHolder.is(BiomeTags.IS_TAIGA)) {
            if (y < 95.0) intensitaBase *= 0.45;
        }

        // With y 89 on plain terrain and factor 0.497, the result is about 0.077. That moves
        // arrows (above 0.04) but not boats (below 0.08).
        double intensitaFinale = Math.max(0.0, Math.min(1.0, intensitaBase * fattoreCiclo));
        return new VettoreVento(new Vec3(dirX, 0.0, dirZ).normalize(), intensitaFinale);
    }

    // Classe interna di supporto pubblica per esportare i dati vettoriali fisici.
    public static class VettoreVento {
        /**
         * The two fields are final and are set only by the constructor.
         */
        public final Vec3 direzione;
        public final double intensita;

        public VettoreVento(Vec3 direzione, double intensita) {
            this.direzione = direzione; this.intensita = intensita;
        }

        /**
         * Every calm result returns this one shared instance.
         */
        public static final VettoreVento CALMA = new VettoreVento(Vec3.ZERO, 0.0);
    }

    private TerraRealisAtmosphericWind() {}
}
