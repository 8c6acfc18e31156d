// Stand-in for Minecraft's Particle: only what the mod names. One particle in the world.
package net.minecraft.client.particle;

public abstract class Particle {
}
