/*
 * Writes old pack.mcmeta files into temporary folders and checks that only Helium packs are
 * brought up to a target pack format. One test runs a full client start in a game directory and
 * reads the repaired file back. The other calls repairKnownPacks directly to see which folders
 * count as Helium-made, and that a second pass finds nothing left to change.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.SharedConstants;
import net.minecraft.server.packs.PackType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pack.mcmeta of Helium-made folder packs is brought to the current pack format. */
class HeliumResourcePackMetaTest {
    /**
     * The template every test pack starts from; %s takes the description.
     */
    private static final String OLD_META = "{\"pack\":{\"pack_format\":15,\"description\":\"%s\"}}";

    /**
     * Creates the pack folder and returns the path of its meta file, not the folder.
     */
    private static Path pack(Path packs, String name, String description) throws IOException {
        Path dir = Files.createDirectories(packs.resolve(name));
        Files.writeString(dir.resolve("pack.mcmeta"), OLD_META.formatted(description));
        return dir.resolve("pack.mcmeta");
    }

    private static JsonObject read(Path meta) throws IOException {
        return JsonParser.parseString(Files.readString(meta)).getAsJsonObject();
    }

    @Test
    void startRepairsHeliumPacksInTheGameDirectory(@TempDir Path gameDir) throws IOException, InterruptedException {
        Path meta = pack(gameDir.resolve("resourcepacks"), "Helium Resource Pack", "Made with Helium");

        // The repair must have run by the time runStart returns, since the file is read straight
        // after.
        HeliumTestClient.runStart(gameDir, "quit\n");

        // The target is the major client resource pack version of the running game.
        int format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES).major();
        JsonObject root = read(meta);
        assertEquals(format, root.getAsJsonObject("pack").get("pack_format").getAsInt());
        assertEquals(format, root.getAsJsonObject("pack").get("max_format").getAsInt());
        assertEquals(format, root.getAsJsonObject("helium").get("pack_format").getAsInt());
        // The description survives the rewrite, compared as plain text through
        // HeliumRichDescription.
        assertEquals("Made with Helium", HeliumRichDescription.extractPlainText(root.getAsJsonObject("pack").get("description")));
    }

    @Test
    void onlyPacksThatLookHeliumMadeAreRewritten(@TempDir Path packs) throws IOException {
        // Three ways a pack counts as Helium-made: "helium" in the folder name, "Helium" in the
        // description, or a helium.generated flag written below.
        Path byName = pack(packs, "my-helium-textures", "Textures");
        Path byDescription = pack(packs, "Night Pack", "A Helium pack");
        Path generated = pack(packs, "Plain", "Plain");
        Files.writeString(generated, "{\"pack\":{\"pack_format\":15,\"description\":\"Plain\"},\"helium\":{\"generated\":true}}");
        // A pack with none of those marks, which must keep its exact text.
        Path other = pack(packs, "Faithful", "32x textures");
        String otherBefore = Files.readString(other);

        // Three packs are rewritten to 80; a second run returns 0 because they are already at that
        // format.
        assertEquals(3, HeliumResourcePackMeta.repairKnownPacks(packs, 80));
        assertEquals(0, HeliumResourcePackMeta.repairKnownPacks(packs, 80));

        for (Path meta : new Path[]{byName, byDescription, generated}) {
            JsonObject pack = read(meta).getAsJsonObject("pack");
            assertEquals(80, pack.get("pack_format").getAsInt(), meta.toString());
            // The repair sets min_format to the same value as pack_format.
            assertEquals(80, pack.get("min_format").getAsInt(), meta.toString());
        }
        assertEquals(otherBefore, Files.readString(other));
    }
}
