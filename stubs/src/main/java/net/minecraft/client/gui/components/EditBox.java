// Stand-in for Minecraft's EditBox: only what the mod calls. A one-line text field: it keeps its
// value (at most maxLength characters) and a cursor; typed characters are inserted at the cursor
// and Backspace, Delete, Left, Right, Home and End edit and move while it is focused; every change
// of the value calls the responder. It draws its value (bordered: inside a box, 4 pixels in).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int textY;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the value (cut to maxLength), puts the cursor at its end and calls the responder. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = next.length();
        changeValue(next);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            cursorPos = Math.min(cursorPos, maxLength);
            changeValue(value.substring(0, maxLength));
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    /**
     * The select flag is ignored here. In Minecraft, false also moves the selection's other end to
     * the cursor, while true keeps it where it was.
     */
    public void moveCursorToEnd(boolean select) {
        cursorPos = value.length();
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    /** The other end of the selection (kept; the stand-in edits at the cursor only). */
    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    private void changeValue(String next) {
        value = next;
        if (responder != null) {
            responder.accept(next);
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    private void insert(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String inserted = text.length() > room ? text.substring(0, room) : text;
        String next = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        cursorPos += inserted.length();
        changeValue(next);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        int codepoint = event.codepoint();
        // Control characters, DEL and the section sign are not typed into text.
        if (codepoint < ' ' || codepoint == 127 || codepoint == '\u00a7') {
            return false;
        }
        insert(Character.toString(codepoint));
        return true;
    }

    /**
     * This stub handles only single-character edits and moves. Minecraft's EditBox also handles
     * Shift selection, Ctrl word jumps and word deletes, and select-all, copy, cut and paste.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursorPos > 0) {
                    String next = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                    changeValue(next);
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursorPos < value.length()) {
                    changeValue(value.substring(0, cursorPos) + value.substring(cursorPos + 1));
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> cursorPos = 0;
            case GLFW.GLFW_KEY_END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character under the mouse. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int textX = bordered ? getX() + 4 : getX();
        cursorPos = font.plainSubstrByWidth(value, (int) Math.max(0, event.x() - textX)).length();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        textY = bordered ? y + (height - 8) / 2 : y;
        int innerWidth = bordered ? width - 8 : width;
        // This stub always shows the value from its first character, cut to the inner width.
        // Minecraft scrolls the shown part to keep the cursor in view, and also draws the cursor
        // and the selection.
        graphics.text(font, font.plainSubstrByWidth(value, innerWidth), textX, textY, active ? textColor : textColorUneditable);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
