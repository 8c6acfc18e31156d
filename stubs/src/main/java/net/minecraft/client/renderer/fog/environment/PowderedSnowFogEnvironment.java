// Stand-in for Minecraft's PowderedSnowFogEnvironment: only what the mod names. The thick fog seen
// from inside powder snow.
package net.minecraft.client.renderer.fog.environment;

public class PowderedSnowFogEnvironment {
}
