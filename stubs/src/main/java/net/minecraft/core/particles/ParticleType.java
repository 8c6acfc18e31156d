// Stand-in for Minecraft's ParticleType: only what the mod calls. A kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType() {
        this(false);
    }

    /** overrideLimiter: spawned even when the particle setting would skip it. */
    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}
