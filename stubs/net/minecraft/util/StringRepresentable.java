// Stand-in for Minecraft 26.3 (not the real code): a value with a stable serialized name (enums, properties).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
