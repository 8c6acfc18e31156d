/*
 * Tests the held item transform screen reached from the hub's search. Items are searched and
 * picked, given a transform, and copied to a second item. That copy is then removed, the list is
 * saved on Escape, and everything is cleared. The entries are read back from the string the config
 * holds, and the saved JSON is read back as well.
 */
package org.norteto.helium.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumHeldItemTransforms;
import org.norteto.helium.client.HeliumTestClient;
import org.norteto.helium.client.config.HeliumConfig;

/** The held item transform screen: search, pick, adjust, copy/paste, remove and clear. */
class HeliumHeldItemTransformScreenTest {
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void open() {
        config = HeliumTestClient.reset();
        HeliumTestClient.openHub();
        HeliumTestClient.key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        HeliumTestClient.type("first-person position");
        HeliumTestClient.click("Held Item Transform");
    }

    private static String savedConfig() throws IOException {
        // The overrides are stored as one string field of helium.json.
        return JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("helium.json")))
                .getAsJsonObject().get("firstPersonItemTransformOverrides").getAsString();
    }

    private List<HeliumHeldItemTransforms.Entry> entries() {
        return HeliumHeldItemTransforms.readEntries(config.firstPersonItemTransformOverrides);
    }

    @Test
    void pickedItemsAreAdjustedCopiedRemovedAndSaved() throws IOException {
        assertTrue(client.screen instanceof HeliumHeldItemTransformScreen);
        // The search box has the focus when the screen opens.
        HeliumTestClient.type("cross");
        assertTrue(HeliumTestClient.shows("[minecraft:crossbow]"));
        assertFalse(HeliumTestClient.shows("[minecraft:bow]"));
        HeliumTestClient.click("[minecraft:crossbow]");
        // Picking the crossbow and pressing Inspect then Copy leaves a custom target with one
        // crossbow entry whose transform differs from identity.
        HeliumTestClient.click("Inspect");
        HeliumTestClient.click("Copy");
        assertEquals("custom", config.firstPersonItemTransformTarget);
        HeliumHeldItemTransforms.Transform inspect = entries().getFirst().transform();
        assertEquals("minecraft:crossbow", entries().getFirst().itemId());
        assertFalse(inspect.equals(HeliumHeldItemTransforms.Transform.identity()));

        // Back in the search box the query is cleared; pasting gives a second item the same transform.
        HeliumTestClient.click("cross");
        HeliumTestClient.clearField();
        // Pasting onto the shield gives it the same transform, so both entries compare equal.
        HeliumTestClient.click("[minecraft:shield]");
        HeliumTestClient.click("Paste");
        assertEquals(List.of(inspect, inspect), entries().stream().map(HeliumHeldItemTransforms.Entry::transform).toList());
        // Remove deletes the shield, the item picked last, and leaves only the crossbow entry.
        HeliumTestClient.click("Remove");
        assertEquals(List.of("minecraft:crossbow"), entries().stream().map(HeliumHeldItemTransforms.Entry::itemId).toList());
        // Escape closes the screen, and the saved string then starts an entry with the crossbow id
        // followed by "|".
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertTrue(savedConfig().contains("minecraft:crossbow|"));

        // A freshly opened screen still shows the saved entries; Clear All empties the list.
        client.setScreen(new HeliumHeldItemTransformScreen(null));
        HeliumTestClient.click("Clear All");
        assertEquals(List.of(), entries());
    }
}
