/*
 * Measures server tick time and the time spent in three liquid stages over a rolling window of the
 * last 100 ticks. A start-tick listener stamps the tick and zeroes the per-stage counters;
 * measure() adds stage durations during the tick and opens a profiler zone for each; an end-tick
 * listener stores a history row and publishes an averaged Snapshot, also carrying the overworld
 * liquid quota and queue size. Stopping the server resets the window.
 */
package com.cytelor.terrarealis.performance;

import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import java.util.Arrays;
import java.util.Locale;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.util.profiling.Profiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.util.profiling.Zone;

/** Bounded server-tick telemetry for liquid solver, discovery and network work. */
public final class ServerPerformance {
    private static final int WINDOW = 100;
    /**
     * Ring buffer; each row holds total tick nanoseconds followed by solver, discovery and network
     * nanoseconds.
     */
    private static final long[][] history = new long[WINDOW][4];
    /**
     * Volatile so that readers on other threads see each newly published record whole.
     */
    private static volatile Snapshot snapshot = new Snapshot(0, 0, 0, 0, 0, 0, 0, 0);
    private static long started;
    private static final long[] current = new long[3];
    private static int cursor, count;

    public static Snapshot snapshot() {
        return snapshot;
    }

    public static void register() {
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            started = System.nanoTime();
            Arrays.fill(current, 0);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The cursor wraps at WINDOW, overwriting the oldest row once 100 ticks have been
            // recorded.
            var row = history[cursor];
            cursor = (cursor + 1) % WINDOW;
            row[0] = System.nanoTime() - started;
            for (int i = 0; i < 3; i++)
                row[i + 1] = current[i];
            count = Math.min(WINDOW, count + 1);
            var sum = new long[4];
            long max = 0;
            // Averages only the first count rows; since the cursor starts at 0 after a reset,
            // these are exactly the rows written since then, so old rows left in the array are
            // never read.
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 4; j++)
                    sum[j] += history[i][j];
                max = Math.max(max, history[i][0]);
            }
            snapshot = new Snapshot(count, sum[0] / (count * 1_000_000.0), max / 1_000_000.0,
                    sum[1] / (count * 1_000_000.0), sum[2] / (count * 1_000_000.0), sum[3] / (count * 1_000_000.0),
                    ContinuousLiquids.workQuota(server.overworld()), ContinuousLiquids.queuedCells(server.overworld()));
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            count = 0;
            cursor = 0;
            Arrays.fill(current, 0);
            snapshot = new Snapshot(0, 0, 0, 0, 0, 0, 0, 0);
        });
    }

    /**
     * Stage must be 0 (solver), 1 (discovery) or 2 (network); the elapsed time is added to that
     * stage's counter for the current tick even when the work throws.
     */
    public static void measure(int stage, Runnable work) {
        long start = System.nanoTime(), networkBefore = current[2];
        try {
            ProfilerFiller profiler = Profiler.get();
            String zone = switch (stage) {
                case 0 -> "terra_realis_liquid_solver";
                case 1 -> "terra_realis_liquid_discovery";
                case 2 -> "terra_realis_liquid_network";
                default -> throw new IllegalArgumentException("Unknown server stage");
            };
            try (Zone active = profiler.zone(zone)) {
                work.run();
            }
        } finally {
            // Network work run inside a solver call is removed from the solver total: a 5 ms
            // solver call containing 2 ms of network work adds 3 ms to the solver and 2 ms to the
            // network.
            current[stage] += System.nanoTime() - start - (stage == 0 ? current[2] - networkBefore : 0);
        }
    }

    private ServerPerformance() {
    }

    public record Snapshot(int samples, double meanMillis, double maximumMillis, double liquidMillis,
            double discoveryMillis, double networkMillis, int liquidQuota, int queuedCells) {
        /**
         * Locale.ROOT keeps a dot as the decimal separator; quota and queued cells are not part of
         * this text.
         */
        public String text() {
            return String.format(Locale.ROOT,
                    "Tick server: %.1f ms medi / %.1f ms max · liquidi %.1f ms · ricerca %.1f ms · rete %.1f ms",
                    meanMillis, maximumMillis, liquidMillis, discoveryMillis, networkMillis);
        }
    }
}
