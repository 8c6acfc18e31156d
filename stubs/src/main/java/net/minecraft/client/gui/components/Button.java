// Stand-in for Minecraft's Button: only what the mod calls. Pressing it runs its OnPress action
// with the button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A button built through Builder, which defaults to 150 by 20 at the origin, and which hands
 * itself to its OnPress action when pressed.
 */
public class Button extends AbstractButton {
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // This stub narrates only the message as the title, without the usage hint Minecraft adds
        // for focused or hovered buttons.
        output.add(NarratedElementType.TITLE, getMessage());
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
