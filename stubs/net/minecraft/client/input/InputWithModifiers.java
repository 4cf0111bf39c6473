// Stand-in for Minecraft 26.3 (not the real code): an input event that carries modifier bits.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();
}
