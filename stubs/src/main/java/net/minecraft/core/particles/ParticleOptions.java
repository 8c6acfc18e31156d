// Stand-in for Minecraft's ParticleOptions: only what the mod calls. What to spawn: a particle
// type and its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
