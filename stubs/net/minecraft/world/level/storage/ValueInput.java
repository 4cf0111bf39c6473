// Stand-in for Minecraft 26.3 (not the real code): where an object reads its saved fields from.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    Optional<Integer> getInt(String key);

    long getLongOr(String key, long fallback);

    Optional<Long> getLong(String key);

    String getStringOr(String key, String fallback);

    Optional<String> getString(String key);

    boolean getBooleanOr(String key, boolean fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);
}
