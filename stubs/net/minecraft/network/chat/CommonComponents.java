// Stand-in for Minecraft 26.3 (not the real code): shared GUI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatableWithFallback("gui.done", "Done");

    private CommonComponents() {
    }
}
