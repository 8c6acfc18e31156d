// Stand-in for Minecraft's ParticleType: only what the mod calls. A kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {
    }
}
