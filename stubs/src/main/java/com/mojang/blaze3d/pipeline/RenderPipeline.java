// Stand-in for Blaze3D's RenderPipeline: only what the mod calls. A named pipeline; nothing is
// drawn with it here.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
