/*
 * Tracks, per thread, whether a frozen item placement is under way. enter returns the old value,
 * and restore puts it back, so nested sections unwind correctly.
 */
package com.cytelor.terrarealis.worldgen.thermal;

/** Thread-local flag marking that a frozen item placement is in progress. */
public final class FrozenItemPlacement {
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    public static boolean active() { return ACTIVE.get(); }

    public static boolean enter() {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        return previous;
    }

    public static void restore(boolean previous) {
        // A false value is removed from the thread, not stored.
        if (previous) ACTIVE.set(true);
        else ACTIVE.remove();
    }

    private FrozenItemPlacement() {
    }
}
