// Stand-in for Minecraft 26.3 (not the real code): a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) implements InputWithModifiers {
}
