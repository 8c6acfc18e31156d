// Stand-in for Minecraft's GuiRenderState: only what the mod calls. It keeps what a frame queued
// for drawing; nothing is drawn.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiRenderState {
    private final List<GuiItemRenderState> items = new ArrayList<>();

    public void addItem(GuiItemRenderState item) {
        items.add(item);
    }
}
