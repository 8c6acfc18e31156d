// Stand-in for Minecraft's MouseButtonEvent: only what the mod calls. A mouse button at a point in
// GUI pixels.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }
}
