// Stand-in for Minecraft 26.3 (not the real code): what addParticle/sendParticles take.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
