// Stand-in for Minecraft 26.3 (not the real code): shared GUI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component GUI_DONE = Component.translatableWithFallback("gui.done", "Done");
    public static final Component GUI_CANCEL = Component.translatableWithFallback("gui.cancel", "Cancel");
    public static final Component GUI_BACK = Component.translatableWithFallback("gui.back", "Back");

    private CommonComponents() {
    }
}
