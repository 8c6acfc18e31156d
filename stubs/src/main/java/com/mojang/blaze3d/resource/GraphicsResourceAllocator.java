// Stand-in for Blaze3D's GraphicsResourceAllocator: only what the mod calls. Where a post effect
// gets its temporary targets from; UNPOOLED makes new ones each time (none are needed here).
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
    /**
     * Allocates nothing here, unlike the real one.
     */
    GraphicsResourceAllocator UNPOOLED = new GraphicsResourceAllocator() {
    };
}
