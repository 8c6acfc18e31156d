// Stand-in for Minecraft's WeatherRenderState: only what the mod names. The rain and snow of a frame.
package net.minecraft.client.renderer.state.level;

public class WeatherRenderState {
}
