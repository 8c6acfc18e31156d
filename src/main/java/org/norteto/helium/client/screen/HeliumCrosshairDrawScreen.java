package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Editor for an 11x11 crosshair bitmap in config.crosshairDrawRows, with one int per row. Bit x of
 * a row marks column x as filled. The left button sets cells and the right button clears them, by
 * click or drag.
 */
@Environment(EnvType.CLIENT)
public class HeliumCrosshairDrawScreen extends class_437 {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;
    private static final int CELL_SIZE = 12;

    private final class_437 parent;
    private final HeliumConfig config;
    private int gridX;
    private int gridY;
    private int gridSize;

    public HeliumCrosshairDrawScreen(class_437 parent) {
        super(class_2561.method_43470("Crosshair Drawing"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        config.validate();
        int size = 11;
        // 11 cells of 12 pixels give a 132-pixel grid. With field_22789 = 400, gridX is 134.
        gridSize = size * CELL_SIZE;
        gridX = this.field_22789 / 2 - gridSize / 2;
        gridY = this.field_22790 / 6 - 12;

        int leftX = this.field_22789 / 2 - 155;
        int rightX = this.field_22789 / 2 + 5;
        // The Clear and Reset row starts 8 pixels below the grid.
        int y = gridY + gridSize + 8;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear"), btn -> clearGrid())
                .method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), btn -> resetGrid())
                .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), btn -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
    }

    @Override
    public void method_25419() {
        config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only buttons 0 and 1 paint. A click outside the grid falls through to super, so the
        // buttons still receive it.
        if ((click.method_74245() == 0 || click.method_74245() == 1) && setCell(click.comp_4798(), click.comp_4799(), click.method_74245() == 0)) {
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if ((click.method_74245() == 0 || click.method_74245() == 1) && setCell(click.comp_4798(), click.comp_4799(), click.method_74245() == 0)) {
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0xC0101010, 0xD0101010);
        drawGrid(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawGrid(class_332 context) {
        int size = 11;
        int[] rows = config.crosshairDrawRows;
        // A null or wrong-length array is drawn as the defaults but not stored.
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
                if ((row & (1 << x)) != 0) {
                    // Inset by one pixel so the cell border stays visible around the fill.
                    context.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
                }
                drawBorder(context, x1, y1, CELL_SIZE, CELL_SIZE, 0xFF606060);
            }
        }
    }

    private boolean setCell(double mouseX, double mouseY, boolean value) {
        // Half-open bounds: mouseX equal to gridX + gridSize counts as outside, so x and y stay
        // within 0 to 10.
        if (mouseX < gridX || mouseX >= gridX + gridSize || mouseY < gridY || mouseY >= gridY + gridSize) {
            return false;
        }
        int x = (int) ((mouseX - gridX) / CELL_SIZE);
        int y = (int) ((mouseY - gridY) / CELL_SIZE);
        int mask = 1 << x;
        int[] rows = config.crosshairDrawRows;
        // Unlike drawGrid, this stores the default array before editing it, so the edit persists.
        // The 11 must match the grid size.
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
        // Eleven zero rows give an empty grid.
        config.crosshairDrawRows = new int[11];
    }

    private void resetGrid() {
        config.crosshairDrawRows = HeliumConfig.defaultCrosshairDrawRows();
    }

    private static void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }
}
