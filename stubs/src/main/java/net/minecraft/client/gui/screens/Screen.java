// Stand-in for Minecraft's Screen: only what the mod calls. It keeps its widgets (children, the
// renderables), the focused child and the dragging state, hands the input events to them, and
// is sized and initialised by Minecraft.setScreen (init(width, height)).
package net.minecraft.client.gui.screens;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> widgets = new WidgetList();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Sizes the screen. The first time it runs init(); later it only repositions the elements
     * (which rebuilds the widgets unless a screen does otherwise).
     */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
            setInitialFocus();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void init() {
    }

    protected void setInitialFocus() {
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
        setInitialFocus();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.remove(renderable);
        }
        children.remove(listener);
        if (focused == listener) {
            setFocused(null);
        }
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    /**
     * The live list of this screen's widgets (its AbstractWidget children), for Fabric's
     * Screens.getWidgets: adding to it adds a drawn and clickable widget, removing removes one.
     */
    public List<AbstractWidget> getFabricWidgetList() {
        return widgets;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** A whole frame of the screen: its background, then the screen. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The game's version also draws the pending tooltip and the subtitle overlay after the
        // screen, while this stub draws only the background and the screen.
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** Drawn before extractRenderState: a dimmed world in a level, a dark backdrop otherwise. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level != null) {
            graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
        } else {
            // Outside a level the game draws its menu panorama here, while this stub only fills
            // the screen with one dark colour.
            graphics.fill(0, 0, width, height, 0xFF101010);
        }
    }

    public void tick() {
    }

    /** Called when the screen stops being the open one. */
    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused == listener) {
            return;
        }
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return focused != null;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /** The first child that takes the click gets the focus (and, for the left button, the drag). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isDragging()) {
            setDragging(false);
            if (focused != null) {
                return focused.mouseReleased(event);
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && isDragging() && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && focused.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Optional<GuiEventListener> child = getChildAt(mouseX, mouseY);
        return child.isPresent() && child.get().mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Escape closes the screen when it allows that; other keys go to the focused child. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // The game's Screen also moves the focus between children on Tab and the arrow keys, while
        // here every key but Escape goes straight to the focused child.
        return focused != null && focused.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        return focused != null && focused.keyReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    private final class WidgetList extends AbstractList<AbstractWidget> {
        private List<AbstractWidget> current() {
            List<AbstractWidget> current = new ArrayList<>();
            for (GuiEventListener child : children) {
                if (child instanceof AbstractWidget widget) {
                    current.add(widget);
                }
            }
            return current;
        }

        @Override
        public AbstractWidget get(int index) {
            return current().get(index);
        }

        @Override
        public int size() {
            return current().size();
        }

        @Override
        public void add(int index, AbstractWidget widget) {
            List<AbstractWidget> current = current();
            if (index < 0 || index > current.size()) {
                throw new IndexOutOfBoundsException(index);
            }
            if (index == current.size()) {
                addRenderableWidget(widget);
            } else {
                AbstractWidget next = current.get(index);
                children.add(children.indexOf(next), widget);
                int renderIndex = renderables.indexOf(next);
                renderables.add(renderIndex < 0 ? renderables.size() : renderIndex, widget);
            }
            modCount++;
        }

        @Override
        public AbstractWidget remove(int index) {
            AbstractWidget widget = current().get(index);
            removeWidget(widget);
            modCount++;
            return widget;
        }
    }
}
