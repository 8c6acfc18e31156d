// Stand-in for Blaze3D's QuadInstance: only what the mod calls. The colour and packed light one
// quad is drawn with.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
    private int color = -1;
    private int lightCoords;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLightCoords(int lightCoords) {
        this.lightCoords = lightCoords;
    }
}
