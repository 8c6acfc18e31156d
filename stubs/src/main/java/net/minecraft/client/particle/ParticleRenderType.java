// Stand-in for Minecraft's ParticleRenderType: only what the mod names. A group of particles drawn
// the same way.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
}
