// Stand-in for Minecraft 26.3 (not the real code): an open profiler section, closed with try-with-resources.
package net.minecraft.util.profiling;

public final class Zone implements AutoCloseable {
    private final ProfilerFiller profiler;

    Zone(ProfilerFiller profiler) {
        this.profiler = profiler;
    }

    @Override
    public void close() {
        profiler.pop();
    }
}
