// Stand-in for Minecraft's LightmapRenderState: only what the mod uses. What the lightmap of a
// frame is built from.
package net.minecraft.client.renderer.state;

import org.joml.Vector3fc;

public class LightmapRenderState {
    public boolean needsUpdate;
    public float skyFactor;
    public float blockFactor;
    public Vector3fc blockLightTint;
    public Vector3fc skyLightColor;
    public Vector3fc ambientColor;
    public float brightness;
    public float darknessEffectScale;
    public float nightVisionEffectIntensity;
    public Vector3fc nightVisionColor;
    public float bossOverlayWorldDarkening;
}
