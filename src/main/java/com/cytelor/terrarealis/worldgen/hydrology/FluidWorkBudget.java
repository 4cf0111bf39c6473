/*
 * Adapts how many items a tick may process toward a 6 ms target, starting at 8 and staying within
 * 1..384.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

public final class FluidWorkBudget {
    public static final long TARGET_NANOS = 6_000_000L;
    private int quota = 8;

    public int quota() {
        return this.quota;
    }

    public void observe(int processed, long elapsedNanos) {
        if (processed <= 0) return;
        if (elapsedNanos > TARGET_NANOS) {
            // 10 items in 10 ms give floor(4.8) = 4, and the quota always drops by at least one.
            this.quota = Math.max(1, Math.min(
                this.quota - 1,
                (int) Math.floor(processed * 6_000_000.0 / Math.max(1, elapsedNanos) * 0.8)
            ));
        } else if (processed >= this.quota && elapsedNanos < 3_900_000.0) {
            this.quota = Math.min(384, this.quota + Math.max(1, this.quota / 16));
        }
    }
}
