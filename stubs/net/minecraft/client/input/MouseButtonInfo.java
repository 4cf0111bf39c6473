// Stand-in for Minecraft 26.3 (not the real code): which mouse button (0 left, 1 right) and modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
