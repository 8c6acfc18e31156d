/*
 * Runs the resource pack screens against real files in the client's resource pack folder. Before
 * each test that folder is emptied and given one fresh pack, Helium Resource Pack, through the
 * creator's Create New Pack button. The texture tests write a stone.png, and sometimes its
 * .mcmeta, into that pack before opening the picker, so the picker and editor read those files.
 * Edits reach the PNG only on Ctrl+S, so each test reads the file right after a save to see
 * exactly what undo and redo left. The model test goes through the model picker and editor and
 * reads back the model JSON they write.
 */
package org.norteto.helium.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumTestClient;

/**
 * The resource pack creator, the texture picker and editor (undo/redo, PNG and .mcmeta
 * output), the model picker and editor (the model JSON).
 */
class HeliumResourcePackScreensTest {
    /**
     * Opaque ARGB values in the form BufferedImage.getRGB returns, so they compare directly with
     * pixels read back from a saved PNG.
     */
    private static final int RED = 0xFFD02020;
    private static final int BLUE = 0xFF2040D0;

    private final Minecraft client = HeliumTestClient.start();
    /**
     * The folder of the pack made in createPack, inside the client's resource pack directory.
     */
    private Path pack;

    @BeforeEach
    void createPack() throws IOException {
        HeliumTestClient.reset();
        Path packs = client.getResourcePackDirectory();
        // The folder is emptied so the first new pack gets the plain name and the pickers see only
        // what each test writes.
        if (Files.exists(packs)) {
            try (Stream<Path> files = Files.walk(packs)) {
                // Reverse order puts each file before the folder holding it, so every folder is
                // empty when it is deleted: packs/A/x.png goes before packs/A, and the packs
                // folder itself goes last.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        // The creator opens with no parent screen, and its Create New Pack button makes the pack
        // on disk.
        client.setScreen(new HeliumResourcePackCreatorScreen(null));
        HeliumTestClient.click("+  Create New Pack");
        // Only the expected path is formed here; createNewPackWritesThePackFiles checks that the
        // files are really there.
        pack = packs.resolve("Helium Resource Pack");
    }

    @Test
    void createNewPackWritesThePackFiles() throws IOException {
        JsonObject meta = JsonParser.parseString(Files.readString(pack.resolve("pack.mcmeta"))).getAsJsonObject();
        assertEquals("Helium Resource Pack", meta.getAsJsonObject("pack").get("description").getAsString());
        assertTrue(meta.getAsJsonObject("helium").get("generated").getAsBoolean());
        // Every asset folder is expected, even though the new pack has nothing in it yet.
        for (String folder : new String[]{"textures/block", "textures/item", "textures/gui/sprites", "models/block", "models/item", "sounds", "font", "particles"}) {
            assertTrue(Files.isDirectory(pack.resolve("assets/minecraft/" + folder)), folder);
        }
        // sounds.json holds just an empty object and a newline.
        assertEquals("{}\n", Files.readString(pack.resolve("assets/minecraft/sounds.json")));
        assertTrue(Files.readString(pack.resolve("README.txt")).startsWith("Created by Helium Resource Pack Creator."));
        assertTrue(HeliumTestClient.shows("Helium Resource Pack"));

        // A second pack takes the next free name.
        HeliumTestClient.click("+  Create New Pack");
        // The first name is taken, so the second pack is expected as Helium Resource Pack 2 beside
        // it.
        assertTrue(Files.isRegularFile(pack.resolveSibling("Helium Resource Pack 2").resolve("pack.mcmeta")));
    }

    private void openTextureEditor() {
        // Precondition: stone.png must already be in the pack, since the picker is expected to
        // find exactly one texture.
        HeliumTestClient.click("Textures");
        HeliumTestClient.click("Edit");
        assertInstanceOf(HeliumTextureAssetPickerScreen.class, client.screen);
        // The resource manager lists the pack's own stone.png.
        assertTrue(HeliumTestClient.shows("Loaded 1 Minecraft textures"));
        // Shift, held for a capital, reaches the focused search field and closes nothing.
        HeliumTestClient.key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        // Typing "ston" narrows the picker so that Stone can be clicked.
        HeliumTestClient.type("ston");
        HeliumTestClient.click("Stone");
        assertInstanceOf(HeliumTextureEditorScreen.class, client.screen);
    }

    /** Pixel (0, 0) of the canvas, which starts 56 and 44 virtual px past the toolbar's "<" label. */
    private static void clickFirstPixel() {
        GuiGraphicsExtractor.DrawnText back = HeliumTestClient.text("<");
        HeliumTestClient.clickAt(back.x() + 45, back.y() + 36);
    }

    /**
     * Builds a strip 16 pixels wide with frames stacked downwards, all RED except pixel (0, 0):
     * image(2, 0) gives a 16 by 32 image whose frame 1 has a clear top-left pixel and whose frame
     * 2 starts at y 16.
     */
    private static BufferedImage image(int frames, int firstPixel) {
        BufferedImage image = new BufferedImage(16, 16 * frames, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16 * frames; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, RED);
            }
        }
        image.setRGB(0, 0, firstPixel);
        return image;
    }

    @Test
    void textureEditorPaintsUndoesRedoesAndSavesThePng() throws IOException {
        Path texture = pack.resolve("assets/minecraft/textures/block/stone.png");
        Path meta = texture.resolveSibling("stone.png.mcmeta");
        // Pixel (0, 0) is clear; the first visible colour, red, is the brush colour.
        ImageIO.write(image(1, 0), "PNG", texture.toFile());
        // An animation file beside a single frame, which the save is expected to delete.
        Files.writeString(meta, "{\"animation\":{\"frametime\":4}}");
        openTextureEditor();

        clickFirstPixel();
        // The stroke is undone before the save, and the file's pixel (0, 0) is back to clear, so a
        // save writes the editor's current state.
        HeliumTestClient.key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        HeliumTestClient.key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        assertEquals(0, ImageIO.read(texture.toFile()).getRGB(0, 0));
        // Redo brings the stroke back, and the second save writes red.
        HeliumTestClient.key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL);
        HeliumTestClient.key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        BufferedImage saved = ImageIO.read(texture.toFile());
        assertEquals(RED, saved.getRGB(0, 0));
        // The image keeps its single 16-pixel frame.
        assertEquals(16, saved.getHeight());
        // A single-frame texture keeps no animation file.
        assertFalse(Files.exists(meta));
    }

    @Test
    void animationStripIsSavedWithItsMcmeta() throws IOException {
        Path texture = pack.resolve("assets/minecraft/textures/block/stone.png");
        BufferedImage strip = image(2, 0);
        // Frame 2's top-left pixel, at y 16, is blue so the test can see that the undo left it
        // unchanged.
        strip.setRGB(0, 16, BLUE);
        ImageIO.write(strip, "PNG", texture.toFile());
        openTextureEditor();

        // Paints frame 1's clear pixel red.
        clickFirstPixel();
        // Playback moves on to frame 2, whose pixels an undo of the frame 1 stroke leaves alone.
        client.tick();
        client.tick();
        HeliumTestClient.key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        // Undo was pressed while frame 2 showed, yet both frame 1's red pixel and frame 2's blue
        // one are expected in the saved file.
        HeliumTestClient.key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        BufferedImage saved = ImageIO.read(texture.toFile());
        // Both frames are written back as one strip 32 pixels tall.
        assertEquals(32, saved.getHeight());
        assertEquals(RED, saved.getRGB(0, 0));
        assertEquals(BLUE, saved.getRGB(0, 16));
        // No .mcmeta was written beforehand, so the save creates one for the two frames, with a
        // frame time of at least 1.
        JsonObject meta = JsonParser.parseString(Files.readString(texture.resolveSibling("stone.png.mcmeta"))).getAsJsonObject();
        assertTrue(meta.getAsJsonObject("animation").get("frametime").getAsInt() >= 1);
    }

    @Test
    void modelEditorSavesTheModelJson() throws IOException {
        // This test writes no texture or model into the pack.
        HeliumTestClient.click("Models");
        HeliumTestClient.click("Edit");
        assertInstanceOf(HeliumModelAssetPickerScreen.class, client.screen);
        // No model is on the class path or in the pack, so the picker lists its fallback models.
        assertTrue(HeliumTestClient.shows("Loaded fallback model list"));
        // A held Shift must not close the picker before Stone is clicked.
        HeliumTestClient.key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        HeliumTestClient.click("Stone");
        assertInstanceOf(HeliumModelEditorScreen.class, client.screen);

        // The texture is typed over; a parent left blank falls back to the default one.
        HeliumTestClient.click("minecraft:block/stone");
        HeliumTestClient.clearField();
        // Right Shift reaches the focused field and closes nothing.
        HeliumTestClient.key(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);
        HeliumTestClient.type("minecraft:block/granite");
        // The parent field is left empty, so the save is expected to use minecraft:block/cube_all.
        HeliumTestClient.click("minecraft:block/cube_all");
        HeliumTestClient.clearField();
        HeliumTestClient.click("Save Model");

        JsonObject model = JsonParser.parseString(Files.readString(pack.resolve("assets/minecraft/models/block/stone.json"))).getAsJsonObject();
        assertEquals("minecraft:block/cube_all", model.get("parent").getAsString());
        assertEquals("minecraft:block/granite", model.getAsJsonObject("textures").get("all").getAsString());
        // The one typed texture is written under both all and particle.
        assertEquals("minecraft:block/granite", model.getAsJsonObject("textures").get("particle").getAsString());
        // Only parent and textures are at the model's top level.
        assertEquals(2, model.size());
    }
}
