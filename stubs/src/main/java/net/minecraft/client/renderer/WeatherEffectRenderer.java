// Stand-in for Minecraft's WeatherEffectRenderer: only what the mod names. It draws rain and snow and spawns rain splashes (nothing is drawn here).
package net.minecraft.client.renderer;

public class WeatherEffectRenderer {
}
