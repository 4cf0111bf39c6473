// Stand-in for Minecraft 26.3 (not the real code): where an object writes its saved fields.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void discard(String key);
}
