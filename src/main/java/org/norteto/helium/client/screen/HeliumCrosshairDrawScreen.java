/*
 * Lets the user paint an 11 × 11 crosshair into config.crosshairDrawRows, one int per row, where
 * bit x marks column x. A left click or drag sets the cell under the pointer, a right click or
 * drag clears it, Clear swaps in an all-zero array and Reset swaps in the defaults. Each frame
 * draws a dark gradient, then the grid in the current crosshair colour, then the buttons. onClose
 * validates, saves and returns to the parent.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumCrosshairDrawScreen extends Screen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;
    private static final int CELL_SIZE = 12;

    private final Screen parent;
    private final HeliumConfig config;
    private int gridX;
    private int gridY;
    /**
     * gridX, gridY and gridSize are set in init and read by both drawGrid and setCell, so
     * hit-testing uses the same geometry as drawing.
     */
    private int gridSize;

    public HeliumCrosshairDrawScreen(Screen parent) {
        super(Component.literal("Crosshair Drawing"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        config.validate();
        int size = 11;
        // 11 cells of 12 pixels give a 132-pixel grid. With width = 400, gridX is 134.
        gridSize = size * CELL_SIZE;
        gridX = this.width / 2 - gridSize / 2;
        gridY = this.height / 6 - 12;

        int leftX = this.width / 2 - 155;
        int rightX = this.width / 2 + 5;
        // The buttons start 8 pixels below the grid's bottom edge: with height = 240 the grid
        // spans 28 to 160, so the buttons sit at 168.
        int y = gridY + gridSize + 8;

        this.addRenderableWidget(Button.builder(Component.literal("Clear"), btn -> clearGrid())
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Reset"), btn -> resetGrid())
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT).build());
    }

    @Override
    public void onClose() {
        config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Button 0 paints and button 1 erases. A press outside the grid makes setCell return
        // false, so the event falls through to super and the buttons still get their clicks.
        if ((click.button() == 0 || click.button() == 1) && setCell(click.x(), click.y(), click.button() == 0)) {
            return true;
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        // Dragging follows the same rule, painting or erasing the cell under each drag event as it
        // arrives.
        if ((click.button() == 0 || click.button() == 1) && setCell(click.x(), click.y(), click.button() == 0)) {
            return true;
        }
        return super.mouseDragged(click, offsetX, offsetY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xD0101010);
        drawGrid(context);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void drawGrid(GuiGraphicsExtractor context) {
        int size = 11;
        int[] rows = config.crosshairDrawRows;
        // A missing or wrongly sized array is replaced here only for drawing; unlike setCell, this
        // does not store the defaults back into config.
        if (rows == null || rows.length != size) {
            rows = HeliumConfig.defaultCrosshairDrawRows();
        }
        int fill = config.getCrosshairColor();
        for (int y = 0; y < size; y++) {
            int row = rows[y];
            for (int x = 0; x < size; x++) {
                int x1 = gridX + x * CELL_SIZE;
                int y1 = gridY + y * CELL_SIZE;
                int x2 = x1 + CELL_SIZE;
                int y2 = y1 + CELL_SIZE;
                // For row = 0b100 only x = 2 passes this test, so the third cell is filled, inset
                // by one pixel so the grey border stays visible.
                if ((row & (1 << x)) != 0) {
                    context.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
                }
                drawBorder(context, x1, y1, CELL_SIZE, CELL_SIZE, 0xFF606060);
            }
        }
    }

    private boolean setCell(double mouseX, double mouseY, boolean value) {
        // The test is half-open: with gridX = 134 and gridSize = 132, an x from 134 up to but not
        // including 266 hits the grid.
        if (mouseX < gridX || mouseX >= gridX + gridSize || mouseY < gridY || mouseY >= gridY + gridSize) {
            return false;
        }
        // mouseX = 160 gives (160 − 134) / 12 = 2.16, which truncates to column 2.
        int x = (int) ((mouseX - gridX) / CELL_SIZE);
        int y = (int) ((mouseY - gridY) / CELL_SIZE);
        int mask = 1 << x;
        int[] rows = config.crosshairDrawRows;
        // The defaults are stored into config before the edit, so the first stroke on a bad array
        // is kept.
        if (rows == null || rows.length != 11) {
            rows = HeliumConfig.defaultCrosshairDrawRows();
            config.crosshairDrawRows = rows;
        }
        if (value) {
            rows[y] |= mask;
        } else {
            rows[y] &= ~mask;
        }
        return true;
    }

    private void clearGrid() {
        config.crosshairDrawRows = new int[11];
    }

    private void resetGrid() {
        config.crosshairDrawRows = HeliumConfig.defaultCrosshairDrawRows();
    }

    private static void drawBorder(GuiGraphicsExtractor context, int x, int y, int width, int height, int color) {
        context.fill(x, y, x + width, y + 1, color);
        context.fill(x, y + height - 1, x + width, y + height, color);
        context.fill(x, y, x + 1, y + height, color);
        context.fill(x + width - 1, y, x + width, y + height, color);
    }
}
