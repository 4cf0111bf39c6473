/*
 * Answers, for any horizontal point, whether it lies in a river channel or its bank strip, and
 * with what water level, depth, width, flow direction, speed and accumulation. Terrain height is
 * an analytic sum of sine waves offset by the seed. Each branch samples it along a meandering path
 * to build a water-level profile that never rises toward the mouth, then splits the path into
 * segments with bounding boxes. Branches are generated for each 1536-block cell from a seeded
 * Random and cached, and cell (0,0) also holds two fixed branches. getStato scans the 3x3 cells
 * around a point, keeps the nearest segment and classifies the distance; impostaSeed clears both
 * caches so no cell keeps branches from the old seed.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Motore Idrografico Analitico per Terra Realis.
 * Genera, cella per cella, una rete deterministica di canali fluviali meandriformi
 * a partire dal Seed del mondo, con quote dell'acqua vincolate dall'orografia.
 */
public final class MotoreIdrografico {
    public static final Logger PRAECO = LoggerFactory.getLogger("terra_realis_hydrology");
    public static final int SEA_LEVEL = 63;

    /**
     * Offsets the terrain function and seeds each cell's Random, so every derived height and
     * branch depends on it.
     */
    private static long seedMondo = 424242L;

    /**
     * Definisce un singolo ramo di un fiume indipendente.
     * Pre-calcola l'altimetria della linea d'acqua applicando il vincolo di non risalita
     * ("Uphill Constraint"): la quota non cresce mai procedendo verso la foce e resta
     * sotto il profilo orografico delle sponde.
     */
    public static class RamoFluvialeAnalitico {
        /**
         * Enters the phase of both meander waves in getPosizione2D, so two branches with the same
         * endpoints but different ids bend differently.
         */
        public final int id;
        public final double sorgenteX, sorgenteZ;
        public final double foceX, foceZ;
        /**
         * Straight chord from source to mouth: it sets the segment count, scales accumulation
         * growth and divides the direction vectors, so coinciding endpoints give NaN directions.
         */
        public final double lunghezza;

        public final double quotaSorgente;
        public final double quotaFoce;
        public final double accumuloIniziale;
        public final double tassoAccumulo; // Crescita dell'accumulo lungo il percorso

        /**
         * Filled in source-to-mouth order; segment i runs from waypoint i-1 to waypoint i.
         */
        public final List<SegmentoFluviale> segmenti = new ArrayList<>();
        /**
         * Union of the segment boxes, which already include the bank margin, so getStato can skip
         * a whole branch for a point outside it.
         */
        public final double bboxMinX, bboxMaxX, bboxMinZ, bboxMaxZ;

        public final int numSegmenti;
        /**
         * Water level at each of the numSegmenti+1 waypoints, index 0 at the source; values never
         * increase with the index and never drop below quotaFoce.
         */
        public final double[] quoteAcqua;

        public RamoFluvialeAnalitico(int id, double sorgenteX, double sorgenteZ, double foceX, double foceZ,
                                     double quotaSorgente, double quotaFoce,
                                     double accumuloIniziale, double tassoAccumulo) {
            this.id = id;
            this.sorgenteX = sorgenteX;
            this.sorgenteZ = sorgenteZ;
            this.foceX = foceX;
            this.foceZ = foceZ;
            this.quotaSorgente = quotaSorgente;
            this.quotaFoce = quotaFoce;
            this.accumuloIniziale = accumuloIniziale;
            this.tassoAccumulo = tassoAccumulo;

            // Must be set before the waypoint loop, because getPosizione2D and getAccumulo,
            // reached through getLarghezzaAlveo, both read it.
            this.lunghezza = Math.hypot(foceX - sorgenteX, foceZ - sorgenteZ);

            // --- COSTRUZIONE DELLA LINEA D'ACQUA ("UPHILL CONSTRAINT") ---
            int nSeg = Math.max(120, (int) Math.ceil(lunghezza / 4.0));
            // At least 120 segments, otherwise about one per 4 blocks of chord: the first fixed
            // branch is about 547.3 blocks long, so ceil(136.8) gives 137.
            this.numSegmenti = nSeg;
            this.quoteAcqua = new double[nSeg + 1];

            // Pre-calcola i waypoint lungo il percorso per valutare il terreno circostante
            Vec3[] posizioni = new Vec3[nSeg + 1];
            // Waypoints are computed once and shared by the level pass and the segment pass, so
            // each segment's ends are the points where its levels were sampled.
            for (int i = 0; i <= nSeg; i++) {
                posizioni[i] = getPosizione2D((double) i / nSeg);
            }

            double dirX = (foceX - sorgenteX) / lunghezza;
            double dirZ = (foceZ - sorgenteZ) / lunghezza;
            // Left-hand normal of the straight chord; banks are probed along it, not along the
            // local meander tangent.
            double orthoX = -dirZ;
            double orthoZ = dirX;

            for (int i = 0; i <= nSeg; i++) {
                double t = (double) i / nSeg;
                Vec3 p = posizioni[i];
                double larghezza = getLarghezzaAlveo(t);
                double distSp = larghezza * 0.5 + 2.0; // Ampiezza di ispezione delle sponde

                // Calcola l'altimetria reale di centro alveo e delle sponde laterali proiettate
                double hC = calcolaQuotaOrografica(p.x, p.z);
                // The lowest of centre and both banks caps the level, so one low bank is enough to
                // pull the water down.
                double hSx = calcolaQuotaOrografica(p.x - orthoX * distSp, p.z - orthoZ * distSp);
                double hDx = calcolaQuotaOrografica(p.x + orthoX * distSp, p.z + orthoZ * distSp);

                // La quota massima consentita è il punto più basso tra centro e sponde, meno 1.5 blocchi,
                // per mantenere l'acqua incassata all'interno del canale
                double hMinSp = Math.min(hC, Math.min(hSx, hDx));

                // Ideal profile from quotaSorgente at t=0 to quotaFoce at t=1; the 1.25 exponent
                // makes it fall faster near the source. For the first fixed branch at t=0.5: 63 +
                // 87.5 × 0.42 ≈ 99.8.
                double discesaTeorica = quotaFoce + (quotaSorgente - quotaFoce) * Math.pow((1.0 - t), 1.25);
                // The lower of the ideal profile and the terrain cap, floored at the mouth level:
                // with ideal 99.8 and lowest ground 90, the target is 88.5.
                double wTarget = Math.max(quotaFoce, Math.min(discesaTeorica, hMinSp - 1.5));

                if (i == 0) {
                    // The source waypoint has no predecessor, so it is clamped only between
                    // quotaFoce and quotaSorgente.
                    quoteAcqua[0] = Math.max(quotaFoce, Math.min(quotaSorgente, hMinSp - 1.5));
                } else {
                    // Il livello dell'acqua è monotono non crescente verso la foce
                    quoteAcqua[i] = Math.max(quotaFoce, Math.min(quoteAcqua[i - 1], wTarget));
                }
            }
            // Pins the last waypoint to quotaFoce, so each branch ends exactly at its stated mouth
            // height.
            quoteAcqua[nSeg] = quotaFoce;

            // Inizializza i segmenti accoppiando la geometria pre-calcolata
            double bMinX = Double.MAX_VALUE, bMaxX = -Double.MAX_VALUE;
            double bMinZ = Double.MAX_VALUE, bMaxZ = -Double.MAX_VALUE;

            // Width, depth, speed and accumulation of a segment are taken at its downstream end
            // tCurr, while its two levels come from the waypoints at both ends.
            for (int i = 1; i <= nSeg; i++) {
                double tPrev = (double) (i - 1) / nSeg;
                double tCurr = (double) i / nSeg;

                Vec3 pPrev = posizioni[i - 1];
                Vec3 pCurr = posizioni[i];
                double wPrev = quoteAcqua[i - 1];
                double wCurr = quoteAcqua[i];

                double larghezza = getLarghezzaAlveo(tCurr);
                double profondita = getProfonditaAlveo(tCurr);
                double velocita = getVelocitaCorrente(tCurr);
                double accumulo = getAccumulo(tCurr);

                SegmentoFluviale seg = new SegmentoFluviale(
                        pPrev.x, pPrev.z, wPrev, tPrev,
                        pCurr.x, pCurr.z, wCurr, tCurr,
                        larghezza, profondita, velocita, accumulo
                );
                segmenti.add(seg);
                bMinX = Math.min(bMinX, seg.minX);
                bMaxX = Math.max(bMaxX, seg.maxX);
                bMinZ = Math.min(bMinZ, seg.minZ);
                bMaxZ = Math.max(bMaxZ, seg.maxZ);
            }

            this.bboxMinX = bMinX;
            this.bboxMaxX = bMaxX;
            this.bboxMinZ = bMinZ;
            this.bboxMaxZ = bMaxZ;
        }

        /**
         * t outside 0..1 is not clamped: the point extrapolates along the chord and the waves keep
         * running.
         */
        public Vec3 getPosizione2D(double t) {
            double lineX = sorgenteX + (foceX - sorgenteX) * t;
            double lineZ = sorgenteZ + (foceZ - sorgenteZ) * t;

            // Inviluppo sinusoidale per annullare la deviazione laterale alle estremità (0.0 e 1.0)
            double inviluppo = Math.sin(t * Math.PI);

            // Frequenze primarie e secondarie sfasate in base all'ID del ramo
            double meandro1 = Math.sin(t * Math.PI * 3.0 + id * 1.7) * (36.0 * inviluppo);
            // Both waves scale with the envelope, so the lateral offset stays within 50 blocks (36
            // + 14) and vanishes, up to rounding, at t=0 and t=1, keeping source and mouth on
            // their given coordinates.
            double meandro2 = Math.cos(t * Math.PI * 7.0 + id * 2.3) * (14.0 * inviluppo);
            double perturbazione = meandro1 + meandro2;

            double dirX = (foceX - sorgenteX) / lunghezza;
            double dirZ = (foceZ - sorgenteZ) / lunghezza;
            double orthoX = -dirZ;
            double orthoZ = dirX;

            return new Vec3(lineX + orthoX * perturbazione, 0.0, lineZ + orthoZ * perturbazione);
        }

        public Vec3 getPosizione(double t) {
            Vec3 p2d = getPosizione2D(t);
            return new Vec3(p2d.x, getQuotaAcqua(t), p2d.z);
        }

        public double getQuotaAcqua(double t) {
            if (quoteAcqua == null || quoteAcqua.length == 0) return quotaFoce;

            // t is clamped to 0..1 and scaled to waypoint units: with 137 segments, t=0.5 gives
            // pos 68.5, so the result lies halfway between entries 68 and 69.
            double pos = Math.max(0.0, Math.min(1.0, t)) * numSegmenti;
            int idx = (int) Math.floor(pos);
            // Reached only at t=1, where idx+1 would run past the array.
            if (idx >= numSegmenti) {
                return quoteAcqua[numSegmenti];
            }
            double frac = pos - idx;
            // Interpolazione lineare tra le quote pre-calcolate
            return quoteAcqua[idx] + frac * (quoteAcqua[idx + 1] - quoteAcqua[idx]);
        }

        public double getAccumulo(double t) {
            // Grows linearly along the chord: for the first fixed branch, 25 + 0.28 × 547.3 × 0.5
            // ≈ 101.6 at mid-course.
            return accumuloIniziale + tassoAccumulo * lunghezza * t;
        }

        /**
         * At the first fixed branch's source, accumulation 25 gives sqrt 5 and a width of 5.5 +
         * 3.25 = 8.75 blocks.
         */
        public double getLarghezzaAlveo(double t) {
            // At that mouth accumulation, sqrt ≈ 13.35 gives a width of about 14.2 blocks.
            // Larghezza crescente con l'accumulo
            return 5.5 + 0.65 * Math.sqrt(getAccumulo(t));
        }

        /**
         * At that source the depth is 2.2 + 0.16 × 5 = 3.0 blocks.
         */
        public double getProfonditaAlveo(double t) {
            // With accumulation 178.2 the depth is about 2.2 + 0.16 × 13.35 ≈ 4.3 blocks.
            // Profondità crescente a valle
            return 2.2 + 0.16 * Math.sqrt(getAccumulo(t));
        }

        public double getVelocitaCorrente(double t) {
            // Mean drop per block of chord scaled by 1.4·t^0.4, with t floored at 0.05 and the
            // slope at 0.01, so speed lies between 0.075 and 0.30. For the first fixed branch the
            // mean drop is 87.5/547.3 ≈ 0.16; at t=1 the scaled slope 0.224 gives 0.56, capped to
            // 0.25, for a speed of 0.30.
            double pendenzaLocale = Math.max(0.01, (quotaSorgente - quotaFoce) / lunghezza * (1.4 * Math.pow(Math.max(0.05, t), 0.4)));
            return 0.05 + Math.min(0.25, pendenzaLocale * 2.5);
        }
    }

    /**
     * Singolo tratto meandrico dell'alveo attivo.
     */
    public static class SegmentoFluviale {
        /**
         * Segment ends with their water levels w and branch parameters t, upstream end first.
         */
        public final double x1, z1, w1, t1;
        public final double x2, z2, w2, t2;
        public final double dx, dz, lenSq;
        public final double minX, maxX, minZ, maxZ;
        public final double larghezza, profondita, velocita, accumulo;
        public final Vec3 dirTangente;

        public SegmentoFluviale(double x1, double z1, double w1, double t1,
                                double x2, double z2, double w2, double t2,
                                double larghezza, double profondita, double velocita, double accumulo) {
            this.x1 = x1; this.z1 = z1; this.w1 = w1; this.t1 = t1;
            this.x2 = x2; this.z2 = z2; this.w2 = w2; this.t2 = t2;
            this.dx = x2 - x1; this.dz = z2 - z1;
            // Floored so a zero-length segment does not divide by zero in the projection or the
            // tangent.
            this.lenSq = Math.max(1e-4, dx * dx + dz * dz);
            this.larghezza = larghezza; this.profondita = profondita;
            this.velocita = velocita; this.accumulo = accumulo;

            double len = Math.sqrt(lenSq);
            this.dirTangente = new Vec3(dx / len, 0.0, dz / len);

            // Half the width plus 4 equals the bank strip getStato accepts, so a point outside
            // this box can never fall within that strip.
            double margine = larghezza * 0.5 + 4.0;
            this.minX = Math.min(x1, x2) - margine;
            this.maxX = Math.max(x1, x2) + margine;
            this.minZ = Math.min(z1, z2) - margine;
            this.maxZ = Math.max(z1, z2) + margine;
        }

        /**
         * Nearest point on the segment comes from clamping the projection to the ends: segment
         * (0,0)-(10,0) and point (15,3) give u=1.5, clamped to 1, distance hypot(5,3) ≈ 5.83.
         * Points outside the box return Double.MAX_VALUE.
         */
        public double calcolaDistanza(double px, double pz) {
            if (px < minX || px > maxX || pz < minZ || pz > maxZ) return Double.MAX_VALUE;
            double u = Math.max(0.0, Math.min(1.0, ((px - x1) * dx + (pz - z1) * dz) / lenSq));
            double projX = x1 + u * dx;
            double projZ = z1 + u * dz;
            return Math.hypot(px - projX, pz - projZ);
        }

        /**
         * Same clamped projection as calcolaDistanza but without the box test; getStato calls it
         * only after that method has accepted the point.
         */
        public double getQuotaProiettata(double px, double pz) {
            double u = Math.max(0.0, Math.min(1.0, ((px - x1) * dx + (pz - z1) * dz) / lenSq));
            return w1 + u * (w2 - w1);
        }
    }

    /**
     * Singola zona lacustre circolare.
     */
    public static class LagoInterno {
        public final int id;
        public final double centroX, centroZ;
        public final double raggio;
        public final double quotaSpillPoint;
        public final double profonditaMassima;
        public final int idFiumeRecettore;
        public final double emissarioFoceX, emissarioFoceZ;

        public LagoInterno(int id, double centroX, double centroZ, double raggio,
                           double quotaSpillPoint, double profonditaMassima,
                           int idFiumeRecettore, double emissarioFoceX, double emissarioFoceZ) {
            this.id = id;
            this.centroX = centroX;
            this.centroZ = centroZ;
            this.raggio = raggio;
            this.quotaSpillPoint = quotaSpillPoint;
            this.profonditaMassima = profonditaMassima;
            this.idFiumeRecettore = idFiumeRecettore;
            this.emissarioFoceX = emissarioFoceX;
            this.emissarioFoceZ = emissarioFoceZ;
        }

        /**
         * Inclusive test on squared distances: a point exactly on the rim counts as inside, and no
         * square root is taken.
         */
        public boolean contiene(double x, double z) {
            double dx = x - centroX;
            double dz = z - centroZ;
            return dx * dx + dz * dz <= raggio * raggio;
        }
    }

    /**
     * Keyed by packed cell coordinates; computeIfAbsent builds each cell at most once until
     * impostaSeed clears the maps.
     */
    private static final Map<Long, List<RamoFluvialeAnalitico>> CACHE_RAMI_CELLE = new ConcurrentHashMap<>();
    private static final Map<Long, List<LagoInterno>> CACHE_LAGHI_CELLE = new ConcurrentHashMap<>();

    /**
     * Fixed branches of cell (0,0); that cell's cached list receives them when it is first built.
     */
    private static final List<RamoFluvialeAnalitico> RAMI_FLUVIALI_ORIGINE = new ArrayList<>();
    private static final List<LagoInterno> LAGHI_INTERNI_ORIGINE = new ArrayList<>();

    private static volatile boolean inizializzato = false;

    /**
     * The seed is stored before the rebuild because each fixed branch samples the seeded terrain
     * while building its profile.
     */
    public static void impostaSeed(long seed) {
        seedMondo = seed;
        CACHE_RAMI_CELLE.clear();
        CACHE_LAGHI_CELLE.clear();
        costruisciRetePlanetaria();
        PRAECO.info("[Motore Idrografico] Rete planetaria analitica infinita inizializzata con Seed={}.", seed);
    }

    /**
     * Synchronized so lazy calls from several query methods do not interleave clear and add.
     */
    public static synchronized void costruisciRetePlanetaria() {
        // Clearing first keeps a repeated build from adding the fixed branches twice.
        RAMI_FLUVIALI_ORIGINE.clear();
        LAGHI_INTERNI_ORIGINE.clear();

        // FIUME 1: Ramo primario che sfocia al livello del mare
        RAMI_FLUVIALI_ORIGINE.add(new RamoFluvialeAnalitico(
                1, 1150.0, -150.0, 604.0, -188.0, // Sorgente (Coord), Foce (Coord)
                150.5, SEA_LEVEL,                  // Sorgente (Alta), Foce (Livello del Mare)
                25.0, 0.28                         // Accumulo iniziale, tasso di accumulo
        ));

        // FIUME 2: Ramo secondario
        RAMI_FLUVIALI_ORIGINE.add(new RamoFluvialeAnalitico(
                2, 950.0, -1200.0, 880.0, -170.0,
                128.0, 88.0,
                18.0, 0.22
        ));
        // Set only once both lists are filled, so no reader sees the network half built.
        inizializzato = true;
    }

    /**
     * Recupera o genera proceduralmente i canali fluviali per le coordinate della cella.
     * Se la cella è l'origine (0, 0), include anche i due rami fondanti.
     */
    private static List<RamoFluvialeAnalitico> getRamiPerZona(int cellX, int cellZ) {
        // cellX fills the high 32 bits and cellZ the low 32; the mask stops a negative cellZ from
        // sign-extending into the high half, so each cell gets a distinct key.
        long key = (((long) cellX) << 32) ^ (cellZ & 0xFFFFFFFFL);
        return CACHE_RAMI_CELLE.computeIfAbsent(key, k -> {
            List<RamoFluvialeAnalitico> lista = new ArrayList<>();

            // 1. Inclusione dei rami fondanti solo nella cella di origine (0,0)
            if (cellX == 0 && cellZ == 0) {
                lista.addAll(RAMI_FLUVIALI_ORIGINE);
            }

            // 2. Generazione deterministica dei rami procedurali della cella
            long h = seedMondo ^ (cellX * 73856093L) ^ (cellZ * 19349663L);
            Random rng = new Random(h);

            double baseX = cellX * 1536.0;
            double baseZ = cellZ * 1536.0;

            // Sorgente casuale all'interno della cella
            double sX = baseX + 200.0 + rng.nextDouble() * 1136.0;
            double sZ = baseZ + 200.0 + rng.nextDouble() * 1136.0;
            double hSorgente = Math.max(118.0, calcolaQuotaOrografica(sX, sZ) - 1.5);

            // Foce su uno degli angoli esterni alla cella, al livello del mare
            double fX = baseX + (rng.nextBoolean() ? -350.0 : 1886.0);
            double fZ = baseZ + (rng.nextBoolean() ? -350.0 : 1886.0);
            double hFoce = SEA_LEVEL;

            // ID del ramo derivato dalle coordinate della cella
            int ramoId = ((cellX * 31 + cellZ) * 10 + 1);

            // The id only shifts the meander phase.
            lista.add(new RamoFluvialeAnalitico(
                    ramoId, sX, sZ, fX, fZ, hSorgente, hFoce, 20.0 + rng.nextDouble() * 15.0, 0.24 + rng.nextDouble() * 0.1
            ));

            // Torrente affluente che confluisce nel ramo principale al 40% del suo percorso
            double tX = sX + (rng.nextDouble() - 0.5) * 500.0;
            double tZ = sZ + (rng.nextDouble() - 0.5) * 500.0;
            // Unlike the main source, no 1.5 lowering is applied, only the floor of 125.
            double hTorrente = Math.max(125.0, calcolaQuotaOrografica(tX, tZ));
            // The confluence lies on the main branch's meandering channel at 40% of its path.
            Vec3 confluenza = lista.getLast().getPosizione2D(0.4);
            double confX = confluenza.x;
            double confZ = confluenza.z;
            // Confluence level comes from a straight 40% interpolation of the main branch's end
            // heights, not from its water profile: heights 150 and 63 give 150 − 87 × 0.4 = 115.2.
            double hConf = hSorgente - (hSorgente - hFoce) * 0.4;

            lista.add(new RamoFluvialeAnalitico(
                    ramoId + 1, tX, tZ, confX, confZ, hTorrente, hConf, 12.0, 0.16
            ));

            return lista;
        });
    }

    private static List<LagoInterno> getLaghiPerZona(int cellX, int cellZ) {
        return Collections.emptyList();
    }

    public static double calcolaQuotaOrografica(double x, double z) {
        // Low 16 bits of the seed shift x and the next 16 bits shift z, so seeds sample different
        // parts of the same wave field.
        double sX = x + (seedMondo & 0xFFFFL);
        double sZ = z + ((seedMondo >> 16) & 0xFFFFL);

        double c1 = Math.sin(sX * 0.0012) * Math.cos(sZ * 0.0012);
        double c2 = Math.sin(sX * 0.0035 + 1.2) * Math.cos(sZ * 0.0031 + 0.8);
        double c3 = (Math.sin(sX * 0.008 + 2.5) * Math.sin(sZ * 0.0075 + 1.9)) * 0.5;

        // With c3 bounded by 0.5, the weighted mix stays within -0.65..0.65.
        double base = c1 * 0.6 + c2 * 0.3 + c3 * 0.1;

        // Piecewise linear map: below -0.15 the height runs from about -15 up to 45; the bands
        // above give 64–88, 88–124 and 124 to about 146. Base 0.4 falls in the third band: 88 +
        // 0.15 × 120 = 106.
        if (base < -0.15) {
            return 63.0 + (base) * 120.0;
        } else {
            double quotaEmersa;
            if (base < 0.25) {
                quotaEmersa = 64.0 + (base + 0.15) * 60.0;
            } else if (base < 0.55) {
                quotaEmersa = 88.0 + (base - 0.25) * 120.0;
            } else {
                quotaEmersa = 124.0 + (base - 0.55) * 220.0;
            }
            return quotaEmersa;
        }
    }

    public static class StatoIdrologicoPunto {
        public final boolean isInCanale;
        public final boolean isInLago;
        public final double quotaPeloAcqua;
        public final double profonditaCanale;
        public final double larghezzaAlveo;
        public final double distanzaDallAsse;
        public final Vec3 direzioneFlusso;
        public final double velocitaCorrente;
        public final double accumuloFlusso;

        public StatoIdrologicoPunto(boolean isInCanale, boolean isInLago, double quotaPeloAcqua,
                                    double profonditaCanale, double larghezzaAlveo, double distanzaDallAsse,
                                    Vec3 direzioneFlusso, double velocitaCorrente, double accumuloFlusso) {
            this.isInCanale = isInCanale;
            this.isInLago = isInLago;
            this.quotaPeloAcqua = quotaPeloAcqua;
            this.profonditaCanale = profonditaCanale;
            this.larghezzaAlveo = larghezzaAlveo;
            this.distanzaDallAsse = distanzaDallAsse;
            this.direzioneFlusso = direzioneFlusso;
            this.velocitaCorrente = velocitaCorrente;
            this.accumuloFlusso = accumuloFlusso;
        }

        /**
         * Shared result for points away from every channel, with distance 999 and a zero flow
         * vector.
         */
        public static final StatoIdrologicoPunto ASCIUTTO = new StatoIdrologicoPunto(
                false, false, 0.0, 0.0, 0.0, 999.0, Vec3.ZERO, 0.0, 0.0
        );
    }

    public static StatoIdrologicoPunto getStato(double x, double z) {
        if (!inizializzato) {
            costruisciRetePlanetaria();
        }

        // floor keeps negative coordinates in the right cell: x = -10 gives cell -1, where a plain
        // cast would give 0.
        int cellX = (int) Math.floor(x / 1536.0);
        int cellZ = (int) Math.floor(z / 1536.0);

        double migliorDistanza = Double.MAX_VALUE;
        SegmentoFluviale migliorSegmento = null;

        // Scansione delle 3x3 celle intorno al punto X/Z
        for (int cx = cellX - 1; cx <= cellX + 1; cx++) {
            for (int cz = cellZ - 1; cz <= cellZ + 1; cz++) {
                List<RamoFluvialeAnalitico> rami = getRamiPerZona(cx, cz);
                for (RamoFluvialeAnalitico ramo : rami) {
                    if (x < ramo.bboxMinX || x > ramo.bboxMaxX || z < ramo.bboxMinZ || z > ramo.bboxMaxZ) continue;
                    for (SegmentoFluviale seg : ramo.segmenti) {
                        double d = seg.calcolaDistanza(x, z);
                        // Strict comparison keeps the first segment found when two are equally
                        // near.
                        if (d < migliorDistanza) {
                            migliorDistanza = d;
                            migliorSegmento = seg;
                        }
                    }
                }
            }
        }

        if (migliorSegmento != null) {
            double semilarghezza = migliorSegmento.larghezza * 0.5;
            double fasciaValle = semilarghezza + 4.0;

            // A bed 10 blocks wide counts as channel up to 5 blocks from the axis and as bank up
            // to 9; farther points are dry.
            if (migliorDistanza <= fasciaValle) {
                double quotaW = migliorSegmento.getQuotaProiettata(x, z);

                boolean inCanale = migliorDistanza <= semilarghezza;
                // Bank points still carry the level and channel data of their nearest segment,
                // with isInCanale false; isInLago is always false here.
                return new StatoIdrologicoPunto(inCanale, false, quotaW, migliorSegmento.profondita, migliorSegmento.larghezza, migliorDistanza, migliorSegmento.dirTangente, migliorSegmento.velocita, migliorSegmento.accumulo);
            }
        }

        return StatoIdrologicoPunto.ASCIUTTO;
    }

    /**
     * Read-only view of the fixed branches only; the procedural branches of each cell are not
     * included.
     */
    public static List<RamoFluvialeAnalitico> getRamiFluviali() {
        if (!inizializzato) {
            costruisciRetePlanetaria();
        }
        return Collections.unmodifiableList(RAMI_FLUVIALI_ORIGINE);
    }

    public static List<LagoInterno> getLaghiInterni() {
        if (!inizializzato) {
            costruisciRetePlanetaria();
        }
        return Collections.unmodifiableList(LAGHI_INTERNI_ORIGINE);
    }

    private MotoreIdrografico() {}
}
