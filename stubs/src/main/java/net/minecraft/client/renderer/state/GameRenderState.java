// Stand-in for Minecraft's GameRenderState: only what the mod uses. What a frame is drawn from.
package net.minecraft.client.renderer.state;

public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
