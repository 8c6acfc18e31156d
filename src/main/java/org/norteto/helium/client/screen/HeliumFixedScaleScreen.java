/*
 * Keeps screen content at the size it would have at a GUI scale of 2: it draws inside a shrunken
 * pose matrix and converts pointer input into the matching enlarged coordinate space.
 * refreshFixedUiMetrics derives the scale factor and the enlarged logical width and height from
 * the window's pixel size and the screen's width and height. It caches them until those dimensions
 * change. Every getter and converter calls it first, so subclasses never refresh by hand.
 * pushFixedUiScale and popFixedUiScale must be called as a pair around drawing.
 */
package org.norteto.helium.client.screen;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

abstract class HeliumFixedScaleScreen extends Screen {

    private static final float TARGET_GUI_SCALE = 2.0F;

    private float fixedUiScale = 1.0F;
    private int fixedUiWidth = 0;
    private int fixedUiHeight = 0;
    /**
     * The -1 sentinels never equal a real width or height, so the first refresh always computes.
     */
    private int fixedViewportWidth = -1;
    private int fixedViewportHeight = -1;

    protected HeliumFixedScaleScreen(Component title) {
        super(title);
    }

    protected final void refreshFixedUiMetrics() {
        // Returns early only when the dimensions are unchanged and an earlier pass produced
        // positive sizes.
        if (width == fixedViewportWidth
                && height == fixedViewportHeight
                && fixedUiWidth > 0
                && fixedUiHeight > 0) {
            return;
        }

        // Without a client the current scale equals the target, which yields a factor of 1.
        double currentGuiScale = TARGET_GUI_SCALE;
        if (minecraft != null) {
            Window window = minecraft.getWindow();
            double scaleX = (double) window.getWidth() / Math.max(1, width);
            double scaleY = (double) window.getHeight() / Math.max(1, height);
            // Window pixels per GUI unit gives the effective GUI scale; Math.max(1, ...) keeps a
            // zero width or height from dividing by zero. Example: a 1920x1080 window over a
            // 480x270 screen gives 4.
            currentGuiScale = Math.max(1.0D, Math.min(scaleX, scaleY));
        }
        // Example: a scale of 4 gives 2/4 = 0.5, so a 480-wide screen becomes a 960-wide logical
        // layout drawn at half size. Scales of 2 or less give 1, and scales above 8 clamp to 0.25.
        fixedUiScale = Mth.clamp((float) Math.min(1.0D, TARGET_GUI_SCALE / currentGuiScale), 0.25F, 1.0F);
        fixedUiWidth = Math.max(1, Math.round(width / fixedUiScale));
        fixedUiHeight = Math.max(1, Math.round(height / fixedUiScale));
        fixedViewportWidth = width;
        fixedViewportHeight = height;
    }

    protected final float getFixedUiScale() {
        refreshFixedUiMetrics();
        return fixedUiScale;
    }

    protected final int getFixedUiWidth() {
        refreshFixedUiMetrics();
        return fixedUiWidth;
    }

    protected final int getFixedUiHeight() {
        refreshFixedUiMetrics();
        return fixedUiHeight;
    }

    protected final double toFixedUiX(double mouseX) {
        refreshFixedUiMetrics();
        return mouseX / fixedUiScale;
    }

    protected final double toFixedUiY(double mouseY) {
        refreshFixedUiMetrics();
        return mouseY / fixedUiScale;
    }

    protected final int toFixedUiMouseX(double mouseX) {
        return (int) Math.round(toFixedUiX(mouseX));
    }

    protected final int toFixedUiMouseY(double mouseY) {
        return (int) Math.round(toFixedUiY(mouseY));
    }

    /**
     * Deltas scale by the same factor as positions, so drags keep pace with the cursor.
     */
    protected final double scalePointerDelta(double delta) {
        refreshFixedUiMetrics();
        return delta / fixedUiScale;
    }

    protected final MouseButtonEvent toFixedUiClick(MouseButtonEvent click) {
        return new MouseButtonEvent(
                toFixedUiX(click.x()),
                toFixedUiY(click.y()),
                click.buttonInfo()
        );
    }

    protected final void pushFixedUiScale(GuiGraphicsExtractor context) {
        refreshFixedUiMetrics();
        context.pose().pushMatrix();
        context.pose().scale(fixedUiScale, fixedUiScale);
    }

    /**
     * Must follow a matching pushFixedUiScale, or the pose stack is left unbalanced.
     */
    protected final void popFixedUiScale(GuiGraphicsExtractor context) {
        context.pose().popMatrix();
    }
}
