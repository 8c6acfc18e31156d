/*
 * Drives the HUD layout editor through the shared test client and checks what its input writes.
 * Each test resets the config, enables the FPS counter, opens the editor with no parent and
 * presses Tab to select that counter. It then sends keys, a drag or clicks. Assertions read the
 * same config object the editor changes, helium.json read back after Done, and the screen left
 * open. previewBox reads the editor's private previews list to find where an element is drawn, so
 * a drag can start at its centre.
 */
package org.norteto.helium.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumClientStatsHud;
import org.norteto.helium.client.HeliumTestClient;
import org.norteto.helium.client.config.HeliumConfig;

/** The GUI editor, its anchor cycle and its grid snap. */
class HeliumGuiEditorScreenTest {
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void openEditorWithTheFpsCounter() {
        config = HeliumTestClient.reset();
        config.fpsHudEnabled = true;
        // With no parent screen, closing the editor is expected to leave no screen open, as the
        // first test checks after Done.
        client.setScreen(new HeliumGuiEditorScreen(null));
        // Tab selects the next shown element after the Main HUD: the FPS counter.
        HeliumTestClient.key(GLFW.GLFW_KEY_TAB, 0);
    }

    @Test
    void keysMoveAndAnchorTheSelectionAndDoneSaves() throws Exception {
        // Starting at 5, three presses of A give 6, 0 and 1, so the anchor steps up by one and
        // wraps from 6 back to 0.
        config.fpsHudAnchor = 5;
        HeliumTestClient.key(GLFW.GLFW_KEY_A, 0);
        assertEquals(6, config.fpsHudAnchor);
        HeliumTestClient.key(GLFW.GLFW_KEY_A, 0);
        assertEquals(0, config.fpsHudAnchor);
        HeliumTestClient.key(GLFW.GLFW_KEY_A, 0);
        assertEquals(1, config.fpsHudAnchor);

        HeliumTestClient.key(GLFW.GLFW_KEY_RIGHT, 0);
        HeliumTestClient.key(GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_MOD_SHIFT);
        HeliumTestClient.key(GLFW.GLFW_KEY_DOWN, 0);
        // One plain and one Shift press of Right give 11, and one Down gives 1: from a zero start
        // a plain step is 1 and a Shift step is 10.
        assertEquals(11, config.fpsHudOffsetX);
        assertEquals(1, config.fpsHudOffsetY);

        HeliumTestClient.click("Done");
        assertNull(client.screen);
        // Reads the file on disk, not the config object, so these asserts prove that Done wrote
        // the values.
        JsonObject saved = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("helium.json"))).getAsJsonObject();
        assertEquals(1, saved.get("fpsHudAnchor").getAsInt());
        assertEquals(11, saved.get("fpsHudOffsetX").getAsInt());
    }

    @Test
    void withTheGridOnADragLandsTheCentreOnEightPixelSteps() throws Exception {
        HeliumTestClient.key(GLFW.GLFW_KEY_G, 0);
        assertTrue(config.hudEditorSnapToGrid);
        int[] box = previewBox("FPS_HUD");
        double x = box[0] + box[2] / 2.0D;
        double y = box[1] + box[3] / 2.0D;
        // The 41 and 27 px moves are not multiples of 8, so the asserts below pass only if
        // snapping adjusted the end position.
        HeliumTestClient.drag(x, y, x + 41, y + 27);

        // Guards against a drag that never moved the element.
        assertNotEquals(0, config.fpsHudOffsetX);
        // If the widget were 40 px wide, its centre would sit at 20 + 12 + offsetX, so a valid
        // offsetX makes that sum divisible by 8, such as 8 giving 40.
        int width = HeliumClientStatsHud.getWidgetWidth(client, HeliumClientStatsHud.WidgetType.FPS);
        int height = HeliumClientStatsHud.getWidgetHeight(HeliumClientStatsHud.WidgetType.FPS);
        // Anchor 1 (top left) puts the centre at half the size plus a 12 px margin.
        assertEquals(0, (width / 2 + 12 + config.fpsHudOffsetX) % 8);
        assertEquals(0, (height / 2 + 12 + config.fpsHudOffsetY) % 8);
    }

    @Test
    void aClickOnTheMenuButtonOverTheMainHudOpensTheMenu() {
        HeliumTestClient.join();
        // Reopened after join() so the editor is built in the joined state, replacing the one
        // opened in the setup.
        client.setScreen(new HeliumGuiEditorScreen(null));
        HeliumTestClient.click("Mod Menu");
        assertInstanceOf(HeliumHubV2Screen.class, client.screen);
    }

    /** Where the editor draws an element's preview box (x, y, width, height); it draws no text there. */
    private int[] previewBox(String element) throws ReflectiveOperationException {
        // Draws a frame first so the positions read are those of the latest draw.
        HeliumTestClient.frame();
        Field previews = HeliumGuiEditorScreen.class.getDeclaredField("previews");
        previews.setAccessible(true);
        for (Object preview : (List<?>) previews.get(client.screen)) {
            if (read(preview, "element").toString().equals(element)) {
                return new int[]{(int) read(preview, "x"), (int) read(preview, "y"), (int) read(preview, "width"), (int) read(preview, "height")};
            }
        }
        // Fails the test here rather than returning null when no preview matches.
        throw new AssertionError("No preview of " + element);
    }

    private static Object read(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; setAccessible lets private fields be read.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
