// Stand-in for Minecraft 26.3 (not the real code): tells the client that the recipe set changed (content not modelled).
package net.minecraft.network.protocol.game;

public record ClientboundUpdateRecipesPacket() {
}
