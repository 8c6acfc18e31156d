// Stand-in for Minecraft's GuiItemRenderState: only what the mod calls. An item queued for the GUI
// at a pose and position (x, y in the pose's space), optionally clipped to an area.
package net.minecraft.client.renderer.state.gui;

import org.joml.Matrix3x2f;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

public record GuiItemRenderState(Matrix3x2f pose, TrackingItemStackRenderState itemStackRenderState, int x, int y,
                                 ScreenRectangle scissorArea) {
}
