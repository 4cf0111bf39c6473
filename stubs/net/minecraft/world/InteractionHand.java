// Stand-in for Minecraft 26.3 (not the real code): the hand used for an interaction.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
