// Stand-in for Minecraft 26.3 (not the real code): access to the thread's profiler.
package net.minecraft.util.profiling;

public final class Profiler {
    private static final ThreadLocal<ProfilerFiller> ACTIVE = ThreadLocal.withInitial(ProfilerFiller::new);

    private Profiler() {
    }

    public static ProfilerFiller get() {
        return ACTIVE.get();
    }
}
