// Stand-in for Minecraft 26.3 (not the real code): a kind of particle, registered in BuiltInRegistries.PARTICLE_TYPE.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public abstract class ParticleType<T extends ParticleOptions> {
    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
