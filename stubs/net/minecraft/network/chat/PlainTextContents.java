// Stand-in for Minecraft 26.3 (not the real code): literal text content.
package net.minecraft.network.chat;

public record PlainTextContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
