/*
 * Exercises the hub screen through the shared test client: each test resets the config and opens
 * the hub, then drives it by clicking drawn text, pressing keys and typing. rowTitles and
 * clickFirstPill locate rows from the text the last frame drew, pairing each ">" with the nearest
 * title just above it, so the tests depend on that layout. Assertions check the config object, the
 * screen class and title after each action, and helium.json read back from disk to confirm a save.
 * The last test covers the crosshair editor's Done button over a clipped row.
 */
package org.norteto.helium.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumTestClient;
import org.norteto.helium.client.config.HeliumConfig;

/** The hub (tabs, pills, search, closing), its detail pages, the hub's search rule, and the crosshair editor. */
class HeliumHubScreenTest {
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void openHub() {
        config = HeliumTestClient.reset();
        HeliumTestClient.openHub();
    }

    /**
     * Reads helium.json from the config dir on each call, so asserts see what was last written to
     * disk.
     */
    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("helium.json"))).getAsJsonObject();
    }

    /** The titles of the rows shown (each row draws a ">" at its right end, just below its title). */
    private static List<String> rowTitles() {
        List<GuiGraphicsExtractor.DrawnText> texts = HeliumTestClient.frame();
        // Each ">" is paired with the rightmost text left of it whose y lies in the 12 px above:
        // for an arrow at y 50, a text at y 40 counts and one at y 37 does not. orElseThrow fails
        // if an arrow has no such title, and the list follows the order of the arrows in the drawn
        // texts.
        return texts.stream().filter(arrow -> arrow.text().equals(">"))
                .map(arrow -> texts.stream().filter(title -> title.y() < arrow.y() && title.y() >= arrow.y() - 12 && title.x() < arrow.x())
                        .max(Comparator.comparingInt(GuiGraphicsExtractor.DrawnText::x)).orElseThrow().text())
                .toList();
    }

    /** Clicks the toggle pill of the first row shown (45 virtual px left of the row's ">"). */
    private static void clickFirstPill() {
        GuiGraphicsExtractor.DrawnText arrow = HeliumTestClient.text(">");
        // The target comes from the arrow's drawn position, so it follows the row wherever the
        // list places it.
        HeliumTestClient.clickAt(arrow.x() - 34, arrow.y() + 4);
    }

    @Test
    void tabsPillsAndRowsWorkAndClosingSaves() throws IOException {
        HeliumTestClient.click("Visuals");
        assertEquals("Custom Crosshair", rowTitles().getFirst());
        // A single pill click must leave customCrosshair on.
        clickFirstPill();
        assertTrue(config.customCrosshair);

        HeliumTestClient.click("Custom Crosshair");
        assertInstanceOf(HeliumFeatureDetailScreen.class, client.screen);
        assertEquals("Custom Crosshair", client.screen.getTitle().getString());
        // Left Shift returns from the detail page to the hub, while Right Shift below closes the
        // hub and saves.
        HeliumTestClient.key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        assertInstanceOf(HeliumHubV2Screen.class, client.screen);

        HeliumTestClient.key(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);
        assertNull(client.screen);
        assertTrue(savedConfig().get("customCrosshair").getAsBoolean());
    }

    @Test
    void searchFiltersRowsByTitleAndDescriptionIgnoringCase() {
        // Unfiltered, Custom Crosshair is the second row; this baseline is checked again once the
        // query is cleared.
        assertEquals("Custom Crosshair", rowTitles().get(1));
        HeliumTestClient.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        // Upper-case VOID still finds Void Guard, so matching ignores case.
        HeliumTestClient.type("VOID");
        assertEquals(List.of("Void Guard"), rowTitles());
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        // Escape only cleared the query, so typing goes on in the field; "safe floor" is not in
        // the title Void Guard, so this match comes from the description.
        HeliumTestClient.type("safe floor");
        assertEquals(List.of("Void Guard"), rowTitles());
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        HeliumTestClient.type("weather");
        // The matches keep the order the rows have in the list.
        assertEquals(List.of("Disable Weather", "Clean Weather", "Performance Weather Limiter"), rowTitles());

        // Escape clears the query, a second one leaves the field, a third closes the hub.
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals("Custom Crosshair", rowTitles().get(1));
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertInstanceOf(HeliumHubV2Screen.class, client.screen);
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertNull(client.screen);
    }

    @Test
    void detailPageTogglesAndSaveAndBackSaves() throws IOException {
        HeliumTestClient.click("Visuals");
        HeliumTestClient.click("Custom Crosshair");
        HeliumTestClient.click("Dot");
        assertTrue(config.crosshairDot);
        HeliumTestClient.click("Save & Back");
        assertInstanceOf(HeliumHubV2Screen.class, client.screen);
        // Save & Back writes the file before returning to the hub.
        assertTrue(savedConfig().get("crosshairDot").getAsBoolean());

        // The zoom page's key button opens the vanilla Controls screen, whose Done comes back.
        HeliumTestClient.click("Keybinds");
        HeliumTestClient.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        HeliumTestClient.type("hold c");
        HeliumTestClient.click("Zoom");
        HeliumFeatureDetailScreen zoomPage = assertInstanceOf(HeliumFeatureDetailScreen.class, client.screen);
        // The button's label carries the bound key, C with the reset config.
        HeliumTestClient.click("Zoom Key: C");
        assertInstanceOf(ControlsScreen.class, client.screen);
        HeliumTestClient.click("Done");
        // assertSame requires the very page instance to be restored, not a rebuilt one.
        assertSame(zoomPage, client.screen);
    }

    @Test
    void menuSettingsAndAllFeatureControlsOpenTheirPages() {
        HeliumTestClient.click("Menu Settings");
        assertEquals("Menu Settings", client.screen.getTitle().getString());
        HeliumTestClient.click("Theme");
        // Theme must move the menu theme off aurora and copy the same value into uiThemeV2.
        assertNotEquals("aurora", config.uiMenuTheme);
        assertEquals(config.uiMenuTheme, config.uiThemeV2);
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);

        HeliumTestClient.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        // The query is not in the title All Feature Controls, so the row is found through its
        // description.
        HeliumTestClient.type("every helium feature");
        HeliumTestClient.click("All Feature Controls");
        assertEquals("All Feature Controls", client.screen.getTitle().getString());
        assertTrue(HeliumTestClient.shows("Block Outline Color"));
        assertFalse(HeliumTestClient.shows("Custom Crosshair"));
    }

    @Test
    void theCrosshairEditorsDoneClosesOverARowClippedBehindIt() {
        client.setScreen(new HeliumCrosshairScreen(null));
        // Done's left part: a row of the unscrolled list lies behind it, cut off by the clip.
        AbstractWidget done = HeliumTestClient.widget(client.screen, "Done");
        // The point x + 20, y + 10 lands in Done's left part, where the clipped row lies behind
        // it; the screen closing shows the click reached Done.
        HeliumTestClient.clickAt(done.getX() + 20, done.getY() + 10);
        assertNull(client.screen);
    }
}
