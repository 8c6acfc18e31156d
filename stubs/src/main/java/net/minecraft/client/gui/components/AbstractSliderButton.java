// Stand-in for Minecraft's AbstractSliderButton: only what the mod calls. It keeps a position
// from 0 to 1 in `value`; a click or a drag puts the handle (8 pixels wide) under the mouse, and
// Left/Right while focused move it by one pixel's worth. A changed position calls applyValue,
// then updateMessage. It draws its track, handle and centred message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_WIDTH = 8;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * The click sound plays on press in this stub, through AbstractWidget.mouseClicked.
     * Minecraft's slider plays nothing on press and plays the click sound on release instead.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        if (event.key() == GLFW.GLFW_KEY_LEFT || event.key() == GLFW.GLFW_KEY_RIGHT) {
            double step = (event.key() == GLFW.GLFW_KEY_LEFT ? -1.0D : 1.0D) / (width - HANDLE_WIDTH);
            setValue(value + step);
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + HANDLE_WIDTH / 2.0D)) / (width - HANDLE_WIDTH));
    }

    private void setValue(double next) {
        double old = value;
        value = Mth.clamp(next, 0.0D, 1.0D);
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        graphics.fill(x, y, x + width, y + height, 0xFF303030);
        int handleX = x + (int) (value * (width - HANDLE_WIDTH));
        graphics.fill(handleX, y, handleX + HANDLE_WIDTH, y + height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        Minecraft minecraft = Minecraft.getInstance();
        graphics.centeredText(minecraft.font, getMessage(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
