// Stand-in for Minecraft's LevelRenderState: only what the mod uses. What the world of a frame is
// drawn from: the camera and the targeted block's outline (none when nothing is targeted).
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public BlockOutlineRenderState blockOutlineRenderState;
}
