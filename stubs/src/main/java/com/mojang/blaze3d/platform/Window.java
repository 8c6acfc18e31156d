// Stand-in for Minecraft's Window: only what the mod calls. There is no real window (handle 0);
// it is 1920x1080 pixels at GUI scale 2, so screens are 960x540 GUI pixels.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width = 1920;
    private final int height = 1080;
    private final int guiScale = 2;

    public long handle() {
        return 0L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
