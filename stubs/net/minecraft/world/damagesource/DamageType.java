// Stand-in for Minecraft 26.3 (not the real code): a kind of damage (message id and exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
