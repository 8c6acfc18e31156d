// Stand-in for Blaze3D's RenderSystem: only what the mod calls. It hands out the device, the
// model-view matrix stack and the per-draw uniforms (nothing draws with them here).
package com.mojang.blaze3d.systems;

import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;

import net.minecraft.client.renderer.DynamicUniforms;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static Matrix4fc getModelViewMatrix() {
        return MODEL_VIEW_STACK;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    /**
     * Does nothing here; the real method binds the projection, fog, globals and lighting uniforms
     * to the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }
}
