/*
 * Checks the analytic hydrography model at fixed sample points and fails loudly on any violation.
 * It seeds the model from the first argument or a default, then walks each river branch at evenly
 * spaced parameters. At each point it checks finiteness, the tangent, positive width and depth,
 * non-increasing water level, non-decreasing accumulation, and water below both banks. Each lake
 * is then probed on a ring just beyond its radius. Per-branch and per-lake counts are printed
 * before the total decides whether it throws.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Diagnostica statistica sui campioni del prototipo analitico.
 *
 * <p>Non genera un mondo, non esplora regioni reali, non chiama
 * {@code NoiseBasedChunkGenerator}, non carica chunk e non verifica reti
 * topologiche complete. Una lista vuota di rami o laghi viene riportata come
 * copertura mancante. Un successo indica soltanto che {@link #CAMPIONI} punti
 * equispaziati dei rami/laghi (più un punto iniziale) soddisfano i vincoli.</p>
 */
public final class TestIdrografiaRunner {
    /**
     * Samples run at t = i/256 for i = 0..256, which gives 257 points; 1/256 is also the
     * finite-difference step for the tangent.
     */
    private static final int CAMPIONI = 256;
    /**
     * Absolute slack applied to the monotonicity and bank comparisons.
     */
    private static final double TOLLERANZA = 1.0E-8D;

    public static void main(final String[] args) {
        // A non-numeric first argument makes `parseLong` throw before anything is printed; further
        // arguments are ignored.
        final long seed = args.length == 0
            ? 424242L
            : Long.parseLong(args[0]);
        // Set first, before any branch, lake or height query is made.
        MotoreIdrografico.impostaSeed(seed);

        System.out.println(
            "DIAGNOSTICA DEL PROTOTIPO ANALITICO; non valida chunk o reti idrografiche reali."
        );
        System.out.println(
            "Seed=" +
                seed +
                "; campioni per ramo=" +
                (CAMPIONI + 1)
        );
        int violazioni = 0;

        final List<MotoreIdrografico.RamoFluvialeAnalitico> rami =
            MotoreIdrografico.getRamiFluviali();
        if (rami.isEmpty()) {
            throw new IllegalStateException(
                "Nessun ramo disponibile: diagnostica non eseguita."
            );
        }

        for (final MotoreIdrografico.RamoFluvialeAnalitico ramo : rami) {
            int erroriRamo = 0;
            // The infinite starting values make the first sample pass both monotonicity tests.
            double quotaPrecedente = Double.POSITIVE_INFINITY;
            double accumuloPrecedente = Double.NEGATIVE_INFINITY;
            double massimoSopraSponda = Double.NEGATIVE_INFINITY;

            for (int i = 0; i <= CAMPIONI; i++) {
                final double t = i / (double) CAMPIONI;
                final Vec3 pos = ramo.getPosizione(t);
                // A central difference in 2D, clamped at t = 0 and t = 1 to a one-sided step. A
                // zero-length difference yields a tangent shorter than 0.5, which counts as an
                // error.
                final Vec3 prima = ramo.getPosizione2D(
                    Math.max(0.0D, t - 1.0D / CAMPIONI)
                );
                final Vec3 dopo = ramo.getPosizione2D(
                    Math.min(1.0D, t + 1.0D / CAMPIONI)
                );
                final Vec3 tangente = dopo.subtract(prima).normalize();
                final double quota = ramo.getQuotaAcqua(t);
                final double accumulo = ramo.getAccumulo(t);
                final double larghezza = ramo.getLarghezzaAlveo(t);
                final double profondita = ramo.getProfonditaAlveo(t);
                // The banks are probed perpendicular to the tangent, 2 blocks beyond half the
                // width. With tangent (1,0,0) and width 6 the offset is 5, so the probes sit at z
                // + 5 and z − 5.
                final double offset = larghezza / 2.0D + 2.0D;
                final double sinistra =
                    MotoreIdrografico.calcolaQuotaOrografica(
                        pos.x - tangente.z * offset,
                        pos.z + tangente.x * offset
                    );
                final double destra =
                    MotoreIdrografico.calcolaQuotaOrografica(
                        pos.x + tangente.z * offset,
                        pos.z - tangente.x * offset
                    );
                // The water level minus the lower bank must stay below −1e-8. The running maximum
                // reports the worst margin even when no sample fails.
                final double sopraSponda = quota - Math.min(sinistra, destra);
                massimoSopraSponda = Math.max(
                    massimoSopraSponda,
                    sopraSponda
                );

                final boolean finito = Double.isFinite(pos.lengthSqr()) &&
                    Double.isFinite(quota) &&
                    Double.isFinite(accumulo) &&
                    Double.isFinite(larghezza) &&
                    Double.isFinite(profondita) &&
                    Double.isFinite(sopraSponda);
                // A sample that fails several conditions still adds one error.
                if (
                    !finito ||
                    tangente.lengthSqr() < 0.5D ||
                    profondita <= 0.0D ||
                    larghezza <= 0.0D ||
                    quota > quotaPrecedente + TOLLERANZA ||
                    accumulo < accumuloPrecedente - TOLLERANZA ||
                    sopraSponda >= -TOLLERANZA
                ) {
                    erroriRamo++;
                }

                // The previous values are updated even after a failure, so the next sample is
                // compared with the failing value.
                quotaPrecedente = quota;
                accumuloPrecedente = accumulo;
            }

            violazioni += erroriRamo;
            System.out.printf(
                "Ramo %d: %d/%d campioni non validi, massimo W-H_sponda=%.3f%n",
                ramo.id,
                erroriRamo,
                CAMPIONI + 1,
                massimoSopraSponda
            );
        }

        final List<MotoreIdrografico.LagoInterno> laghi =
            MotoreIdrografico.getLaghiInterni();
        if (laghi.isEmpty()) {
            System.out.println(
                "Laghi: nessun lago disponibile; verifica non eseguita, " +
                    "nessuna copertura dichiarata."
            );
        }
        for (final MotoreIdrografico.LagoInterno lago : laghi) {
            int erroriLago = 0;
            // 64 evenly spaced angles on a circle at the radius plus 4. The lake's own fields are
            // tested in every iteration, so a bad depth or spill point counts 64 errors.
            for (int i = 0; i < 64; i++) {
                final double angolo = i * Math.PI * 2.0D / 64.0D;
                final double sponda =
                    MotoreIdrografico.calcolaQuotaOrografica(
                        lago.centroX +
                            Math.cos(angolo) *
                                (lago.raggio + 4.0D),
                        lago.centroZ +
                            Math.sin(angolo) *
                                (lago.raggio + 4.0D)
                    );
                if (
                    !Double.isFinite(sponda) ||
                    !Double.isFinite(lago.quotaSpillPoint) ||
                    !Double.isFinite(lago.profonditaMassima) ||
                    lago.profonditaMassima <= 0.0D ||
                    lago.quotaSpillPoint >= sponda - TOLLERANZA
                ) {
                    erroriLago++;
                }
            }
            violazioni += erroriLago;
            System.out.printf(
                "Lago %d: %d/64 campioni non validi.%n",
                lago.id,
                erroriLago
            );
        }

        // Every branch and lake is printed before this check, so the output shows all the counts
        // even when the run ends with an exception.
        if (violazioni > 0) {
            throw new IllegalStateException(
                "Il prototipo analitico viola i vincoli in " +
                    violazioni +
                    " campioni. Questo esito non deve essere presentato " +
                    "come verifica positiva del worldgen."
            );
        }
        System.out.println(
            "Vincoli verificati SOLO sui campioni del modello elencati, " +
                "non sull'intero mondo."
        );
    }

    private TestIdrografiaRunner() {}
}
