// Stand-in for Minecraft 26.3 (not the real code): a particle type without options; it is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
