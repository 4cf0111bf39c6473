// Stand-in for Minecraft 26.3 (not the real code): a system toast with a title and an optional message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    /** Shows the toast of this id, or replaces the text of the one already shown. */
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.show(title.getString() + (message == null ? "" : ": " + message.getString()));
    }

    public static class SystemToastId {
        public SystemToastId() {
        }
    }
}
