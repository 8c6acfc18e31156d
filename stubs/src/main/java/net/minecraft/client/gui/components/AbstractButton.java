// Stand-in for Minecraft's AbstractButton: only what the mod calls. A click, or Enter/Space
// while focused, presses it. It draws a plain box with its message centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A pressable widget that runs onPress when clicked, or when Enter, Space or keypad Enter arrives
 * while it is active and focused.
 */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        int key = event.key();
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // This stub fills a flat box shaded by state, where Minecraft draws the button sprites.
        graphics.fill(x, y, x + width, y + height, active ? (isHoveredOrFocused() ? 0xFF707070 : 0xFF505050) : 0xFF303030);
        int textColor = active ? 0xFFFFFFFF : 0xFFA0A0A0;
        Minecraft minecraft = Minecraft.getInstance();
        graphics.centeredText(minecraft.font, getMessage(), x + width / 2, y + (height - 8) / 2, textColor & 0xFFFFFF | Math.round(alpha * 255.0F) << 24);
    }
}
