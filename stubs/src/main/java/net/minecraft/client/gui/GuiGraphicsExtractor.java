// Stand-in for Minecraft's GuiGraphicsExtractor: only what the mod calls. Nothing is drawn: it
// keeps the pose and the scissor rectangles, and records each text that would show (its text,
// position in GUI pixels after the pose, and colour) for the console to print. Text with alpha 0
// or wholly outside the scissor rectangle does not show, so it is not recorded. An item drawn in
// the GUI is recorded the same way, as "[<item id>]" over its 16x16 square.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    /** What the frame queues besides text (the mod reaches it through an accessor mixin). */
    private final GuiRenderState guiRenderState = new GuiRenderState();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** One text drawn: where it starts on screen, its ARGB colour and its size on screen (GUI pixels). */
    public record DrawnText(String text, int x, int y, int color, int width, int height) {
    }

    /** The texts drawn so far, in drawing order. */
    public List<DrawnText> drawnTexts() {
        return List.copyOf(texts);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        int[] area = {Math.round(Math.min(from.x, to.x)), Math.round(Math.min(from.y, to.y)),
                Math.round(Math.max(from.x, to.x)), Math.round(Math.max(from.y, to.y))};
        int[] outer = scissors.peek();
        if (outer != null) {
            area = new int[]{Math.max(area[0], outer[0]), Math.max(area[1], outer[1]),
                    Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
        }
        scissors.push(area);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
                           int x, int y, int width, int height, int color) {
    }

    /** An item drawn without its count or bars. */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("[" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]", x, y, 16, 16, 0xFFFFFFFF);
        }
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /**
     * The shadow flag is ignored here, in each text method, and so is its default of true.
     * Minecraft draws a darker copy of the text one pixel right and down behind it. In this stub
     * the flag changes nothing, not even the recorded size.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            record(font, text, x, y, color);
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            record(font, text.getString(), x, y, color);
        }
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            record(font, text.getString(), x, y, color);
        }
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color);
    }

    private void record(Font font, String text, int x, int y, int color) {
        record(text, x, y, font.width(text), font.lineHeight, color);
    }

    private void record(String text, int x, int y, int width, int height, int color) {
        if (text.isEmpty() || color >>> 24 == 0) {
            return;
        }
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        int[] area = scissors.peek();
        if (area != null && (Math.max(from.x, to.x) <= area[0] || Math.min(from.x, to.x) >= area[2]
                || Math.max(from.y, to.y) <= area[1] || Math.min(from.y, to.y) >= area[3])) {
            return;
        }
        texts.add(new DrawnText(text, Math.round(Math.min(from.x, to.x)), Math.round(Math.min(from.y, to.y)), color,
                Math.round(Math.abs(to.x - from.x)), Math.round(Math.abs(to.y - from.y))));
    }
}
