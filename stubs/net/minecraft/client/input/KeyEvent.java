// Stand-in for Minecraft 26.3 (not the real code): a key press, by the host's key code (see InputConstants).
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public boolean isEscape() {
        return key == InputConstants.KEY_ESCAPE;
    }

    public boolean isConfirmation() {
        return key == InputConstants.KEY_ENTER || key == InputConstants.KEY_SPACE;
    }
}
