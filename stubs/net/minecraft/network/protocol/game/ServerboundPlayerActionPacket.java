// Stand-in for Minecraft 26.3 (not the real code): the player's dig actions on a block position (only the action kinds are used).
package net.minecraft.network.protocol.game;

public final class ServerboundPlayerActionPacket {
    private ServerboundPlayerActionPacket() {
    }

    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
