/*
 * Test helpers that bring up the client once per JVM and then act on it as a user would. start
 * runs every "main" entrypoint, then every "client" entrypoint, then fires client-started. The
 * mod's HUD registration doubles as a marker that this has already happened. reset and join put
 * the shared Minecraft instance into a known state; they go through TestWorld, which also restores
 * the shared config. The input helpers call the open screen's own mouse, key and character
 * handlers directly, and the frame helpers render one frame to find which texts were drawn and
 * where.
 */
package org.norteto.helium.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.GameType;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.screen.HeliumHubV2Screen;

/**
 * The stand-in client as the start makes it: the "main" then the "client" entrypoints of
 * fabric.mod.json run once per test JVM, then client-started fires. The input helpers go through
 * the open screen's own handlers, as the console's commands do.
 */
public final class HeliumTestClient {
    /**
     * Set once start has run; it stays true for the rest of the JVM.
     */
    private static boolean started;

    private HeliumTestClient() {
    }

    /**
     * Synchronized, so two threads calling at once cannot both run the entrypoints. Every later
     * call just returns the same client.
     */
    public static synchronized Minecraft start() {
        Minecraft client = Minecraft.getInstance();
        // If the helium combat HUD element is already registered, the entrypoints are taken to
        // have run already and are skipped.
        boolean registered = HudElementRegistry.getElements().containsKey(Identifier.fromNamespaceAndPath("helium", "combat_hud"));
        if (!started && !registered) {
            FabricLoader loader = FabricLoader.getInstance();
            for (EntrypointContainer<ModInitializer> entrypoint : loader.getEntrypointContainers("main", ModInitializer.class)) {
                entrypoint.getEntrypoint().onInitialize();
            }
            for (EntrypointContainer<ClientModInitializer> entrypoint : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
                entrypoint.getEntrypoint().onInitializeClient();
            }
            // Client-started fires only after both entrypoint groups have initialised, the same
            // order the start itself uses.
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        }
        // Set even when the registry check skipped initialisation, so the registry lookup is not
        // relied on again.
        started = true;
        return client;
    }

    /** Started, with the default config, no screen and no world. */
    public static HeliumConfig reset() {
        // The world is cleared field by field (level, player, game mode) after closing the screen,
        // so each test begins outside any world.
        Minecraft client = start();
        client.setScreen(null);
        client.level = null;
        client.player = null;
        client.gameMode = null;
        return TestWorld.resetConfig();
    }

    /** Frames drawn in one measured second, out of a world: the client's FPS reading becomes frames. */
    public static void measureFps(int frames) throws InterruptedException {
        Minecraft client = Minecraft.getInstance();
        client.level = null;
        client.player = null;
        // The first frame and the one-second pause start a fresh counting second. The frame after
        // the pause plus frames - 1 loop frames give exactly frames frames. For example, frames =
        // 3 gives one frame plus two from the loop. The second pause and the last frame close that
        // second so the reading is taken.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(480, 270);
        client.renderFrame(graphics, 0, 0);
        Thread.sleep(1010L);
        client.renderFrame(graphics, 0, 0);
        for (int frame = 1; frame < frames; frame++) {
            client.renderFrame(graphics, 0, 0);
        }
        Thread.sleep(1010L);
        client.renderFrame(graphics, 0, 0);
    }

    /**
     * The start run in a JVM of its own on the game directory, given the console's lines; what it
     * printed. jvmOptions go before the main class (system properties).
     */
    public static String runStart(Path gameDir, String input, String... jvmOptions) throws IOException, InterruptedException {
        // Uses the running JVM's java binary and classpath, so the child loads the same classes.
        // The game directory is passed as a system property before any caller options.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir));
        command.addAll(List.of(jvmOptions));
        command.add("net.minecraft.client.main.Main");
        // Stderr is merged into stdout, so the returned text holds both streams and only one pipe
        // has to be drained.
        Process start = new ProcessBuilder(command).redirectErrorStream(true).start();
        start.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin after writing the lines gives the child's console end-of-input once it has
        // read them.
        start.getOutputStream().close();
        // Output is read to end-of-stream before waiting, so a child that fills the pipe cannot
        // block the wait.
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Because of the short-circuit, exitValue is only called once waitFor has reported that
        // the process ended; a timeout or a non-zero exit fails with the captured output.
        if (!start.waitFor(60, TimeUnit.SECONDS) || start.exitValue() != 0) {
            throw new AssertionError("The start failed:\n" + output);
        }
        return output;
    }

    /** The console's `join`: a world with the local player; the open screen closes. */
    public static LocalPlayer join() {
        Minecraft client = start();
        LocalPlayer player = TestWorld.join(GameType.SURVIVAL);
        // A fresh game mode is made after TestWorld.join has set the world and player.
        client.gameMode = new MultiPlayerGameMode(client);
        return player;
    }

    /** The console's `key` with no screen open: the key is held through one client tick. */
    public static void pressInWorld(int glfwKey) {
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(glfwKey);
        // The key is marked held and given one click before the tick, so tick handlers see it both
        // as pressed and as down. It is released only after the tick.
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        Minecraft.getInstance().tick();
        KeyMapping.set(key, false);
    }

    /** Opens the hub on its All tab with an empty search (the hub keeps both between openings). */
    public static HeliumHubV2Screen openHub() {
        HeliumHubV2Screen hub = new HeliumHubV2Screen(null);
        Minecraft.getInstance().setScreen(hub);
        // Control+F and the clear empty the search the hub kept from an earlier opening. Escape
        // comes before clicking All, and that click needs the hub to still be the open screen.
        key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        clearField();
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        click("All");
        return hub;
    }

    /** The texts one frame of the open screen draws. */
    public static List<GuiGraphicsExtractor.DrawnText> frame() {
        Minecraft client = Minecraft.getInstance();
        // Renders at the open screen's own size; throws if no screen is open.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.screen.width, client.screen.height);
        client.renderFrame(graphics, 0, 0);
        return graphics.drawnTexts();
    }

    /** The first drawn text that is exactly the label (after trimming). */
    public static GuiGraphicsExtractor.DrawnText text(String label) {
        // Matches on trimmed text. On failure a second frame is drawn only to list every text for
        // the message.
        return frame().stream().filter(drawn -> drawn.text().trim().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No text \"" + label + "\" in " + frame().stream().map(GuiGraphicsExtractor.DrawnText::text).toList()));
    }

    public static boolean shows(String label) {
        return frame().stream().anyMatch(drawn -> drawn.text().trim().equals(label));
    }

    /**
     * Unlike click, this matches hidden widgets too and does not trim the label.
     */
    public static AbstractWidget widget(Screen screen, String label) {
        return Screens.getWidgets(screen).stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget \"" + label + "\""));
    }

    /** The console's `click <label>`: a widget with the label, else the drawn text, clicked in its centre. */
    public static void click(String label) {
        Screen screen = Minecraft.getInstance().screen;
        // Only visible widgets match. Failing that, the label must be drawn text, and text throws
        // if it is not.
        AbstractWidget widget = Screens.getWidgets(screen).stream()
                .filter(candidate -> candidate.visible && candidate.getMessage().getString().equals(label)).findFirst().orElse(null);
        if (widget != null) {
            clickAt(widget.getX() + widget.getWidth() / 2.0D, widget.getY() + widget.getHeight() / 2.0D);
            return;
        }
        GuiGraphicsExtractor.DrawnText drawn = text(label);
        clickAt(drawn.x() + drawn.width() / 2.0D, drawn.y() + drawn.height() / 2.0D);
    }

    /**
     * Left button (button 0) with no modifiers, pressed and then released at the same point.
     */
    public static boolean clickAt(double x, double y) {
        Minecraft client = Minecraft.getInstance();
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
        boolean handled = client.screen.mouseClicked(event, false);
        // The press may close the screen (for example Done), so the release is only sent if a
        // screen is still open.
        if (client.screen != null) {
            client.screen.mouseReleased(event);
        }
        return handled;
    }

    /**
     * All three events go to the screen that was open at the start. The drag deltas are the whole
     * move, (x2 - x1, y2 - y1), sent as one step.
     */
    public static void drag(double x1, double y1, double x2, double y2) {
        Screen screen = Minecraft.getInstance().screen;
        screen.mouseClicked(new MouseButtonEvent(x1, y1, new MouseButtonInfo(0, 0)), false);
        screen.mouseDragged(new MouseButtonEvent(x2, y2, new MouseButtonInfo(0, 0)), x2 - x1, y2 - y1);
        screen.mouseReleased(new MouseButtonEvent(x2, y2, new MouseButtonInfo(0, 0)));
    }

    /** The console's `key` with a screen open (modifiers: 1 Shift, 2 Control). */
    public static boolean key(int glfwKey, int modifiers) {
        Minecraft client = Minecraft.getInstance();
        // Scancode 0; modifiers are GLFW bit flags, such as GLFW_MOD_SHIFT or GLFW_MOD_CONTROL.
        KeyEvent event = new KeyEvent(glfwKey, 0, modifiers);
        boolean handled = client.screen.keyPressed(event);
        // The key may close the screen (for example Escape), so the release is sent only if a
        // screen remains.
        if (client.screen != null) {
            client.screen.keyReleased(event);
        }
        return handled;
    }

    /** Deletes the focused field's text from its end. */
    public static void clearField() {
        // End puts the cursor after the text, and then at most 64 characters are deleted; anything
        // longer keeps its start.
        key(GLFW.GLFW_KEY_END, 0);
        for (int i = 0; i < 64; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE, 0);
        }
    }

    public static void type(String text) {
        Minecraft client = Minecraft.getInstance();
        // One charTyped per code point, so a surrogate pair arrives as one character; no
        // modifiers.
        text.codePoints().forEach(codepoint -> client.screen.charTyped(new CharacterEvent(codepoint, 0)));
    }
}
