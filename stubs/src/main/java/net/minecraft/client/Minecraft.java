// Stand-in for Minecraft's client class: only what the mod calls (and what the console drives:
// setScreen, tick, renderFrame). It holds the options, window, font, sounds, the open screen and,
// after the console's `join`, the level and the local player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.Util;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options;
    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private int fps;
    private int framesThisPeriod;
    private long fpsPeriodStart = Util.getMillis();

    private Minecraft() {
        this.options = new Options(FabricLoader.getInstance().getGameDir());
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** Frames drawn in the last period of at least a second (updated as frames are drawn). */
    public int getFps() {
        return fps;
    }

    /**
     * Opens a screen (null closes the open one): the old screen is told it was removed, the new
     * one is sized to the window's GUI size and initialised, then ScreenEvents.AFTER_INIT fires.
     * Keys held when a screen opens are released.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && screen != old) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            int width = window.getGuiScaledWidth();
            int height = window.getGuiScaledHeight();
            screen.init(width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    /** One client tick: the open screen ticks, then ClientTickEvents.END_CLIENT_TICK fires. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Draws one frame into the graphics: the open screen (background, then the screen), or, with
     * no screen open, the HUD elements in order.
     */
    public void renderFrame(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        try {
            if (screen != null) {
                screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            } else {
                for (HudElement element : HudElementRegistry.getElements().values()) {
                    element.extractRenderState(graphics, deltaTracker);
                }
            }
        } finally {
            framesThisPeriod++;
            long now = Util.getMillis();
            if (now - fpsPeriodStart >= 1000L) {
                fps = framesThisPeriod;
                framesThisPeriod = 0;
                fpsPeriodStart = now;
            }
        }
    }
}
