// Stand-in for Minecraft 26.3 (not the real code): the profiler of the current thread (nested named sections with timings).
package net.minecraft.util.profiling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfilerFiller {
    private final Deque<String> path = new ArrayDeque<>();
    private final Deque<Long> started = new ArrayDeque<>();
    private final Map<String, long[]> totals = new LinkedHashMap<>();

    public void push(String name) {
        path.addLast(path.isEmpty() ? name : path.peekLast() + "." + name);
        started.addLast(System.nanoTime());
    }

    public void pop() {
        if (path.isEmpty()) throw new IllegalStateException("Profiler pop without push");
        String name = path.removeLast();
        long took = System.nanoTime() - started.removeLast();
        long[] t = totals.computeIfAbsent(name, k -> new long[2]);
        t[0] += took;
        t[1]++;
    }

    public void popPush(String name) {
        pop();
        push(name);
    }

    public Zone zone(String name) {
        push(name);
        return new Zone(this);
    }

    /** Total nanoseconds and count per section path since the start. */
    public Map<String, long[]> totals() {
        return totals;
    }
}
