// Stand-in for Minecraft's GameRenderer: only what the mod calls. It owns the main camera and the
// frame's render state, and keeps the post effect set for the world (nothing is rendered here).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.resources.Identifier;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private Identifier postEffectId;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public GameRenderState getGameRenderState() {
        return gameRenderState;
    }

    private void setPostEffect(Identifier id) {
        this.postEffectId = id;
    }
}
