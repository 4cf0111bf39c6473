// Stand-in for Minecraft 26.3 (not the real code): frame timing; the stand-in runs one frame per tick, so the partial tick is 1.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override
        public float getGameTimeDeltaTicks() {
            return 1.0F;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return 1.0F;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return 1.0F;
        }
    };

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();
}
