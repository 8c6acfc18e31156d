// Stand-in for Blaze3D's RenderTarget: only what the mod calls. A framebuffer of a size; nothing
// is drawn into it, but the post effects run on it are noted in order (for tests).
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.resources.Identifier;

public class RenderTarget {
    public int width;
    public int height;
    /** The target's textures: none here (there is no GPU), so null. */
    protected GpuTextureView colorTextureView;
    protected GpuTextureView depthTextureView;
    private final List<Identifier> postEffects = new ArrayList<>();

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public GpuTextureView getDepthTextureView() {
        return depthTextureView;
    }

    /** A post effect ran on this target. */
    public void notePostEffect(Identifier effect) {
        postEffects.add(effect);
    }

    /** The ids of the post effects run on this target so far, oldest first. */
    public List<Identifier> getPostEffects() {
        return List.copyOf(postEffects);
    }
}
