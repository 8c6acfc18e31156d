/*
 * Runs a messy override string through sanitize, then checks the normalized text, a read and write
 * round trip, and the per-item, per-pose lookups that HeliumConfig's override field drives. The
 * expected output shows what sanitize does to each line: ids are lowercased and given the
 * minecraft namespace, numbers are written with three decimals, and missing fields become zero,
 * with a last field of one.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.norteto.helium.client.HeliumHeldItemTransforms.Transform;
import org.norteto.helium.client.config.HeliumConfig;

/** The firstPersonItemTransformOverrides text: parse, write back, and the per-item lookup. */
class HeliumHeldItemTransformsTest {
    @Test
    void overridesRoundTripAndFallBackToTheDefaultPose() {
        String raw = "Diamond_Sword|0.5|9|x\nminecraft:diamond_sword@Blocking|0|0|0|10|0|0|2\n|\nbow@nonsense|1\n"
                + "diamond_sword|0.25";
        // The result keeps a single plain diamond_sword entry carrying the later line's 0.25,
        // drops the lone "|" line, and keeps bow with its unknown "@nonsense" pose removed.
        String written = HeliumHeldItemTransforms.sanitize(raw);

        assertEquals("minecraft:diamond_sword|0.250|0.000|0.000|0.000|0.000|0.000|1.000\n"
                + "minecraft:diamond_sword@blocking|0.000|0.000|0.000|10.000|0.000|0.000|2.000\n"
                + "minecraft:bow|1.000|0.000|0.000|0.000|0.000|0.000|1.000", written);
        // Sanitized text is a fixed point: reading it into entries and writing them back gives the
        // same string.
        assertEquals(written, HeliumHeldItemTransforms.writeEntries(HeliumHeldItemTransforms.readEntries(written)));

        HeliumConfig config = new HeliumConfig();
        config.firstPersonItemTransformOverrides = written;
        // The blocking pose finds its own entry; the using pose has none and falls back to the
        // plain diamond_sword line.
        assertEquals(new Transform(0.0F, 0.0F, 0.0F, 10.0F, 0.0F, 0.0F, 2.0F),
                HeliumHeldItemTransforms.overrideFor(config, Items.DIAMOND_SWORD, HeliumHeldItemTransforms.BLOCKING_POSE));
        assertEquals(new Transform(0.25F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F),
                HeliumHeldItemTransforms.overrideFor(config, Items.DIAMOND_SWORD, HeliumHeldItemTransforms.USING_POSE));
        // An item with no entry gives null, not an identity transform.
        assertNull(HeliumHeldItemTransforms.overrideFor(config, Items.SHIELD));
        assertEquals(List.of("minecraft:diamond_sword", "minecraft:diamond_sword", "minecraft:bow"),
                HeliumHeldItemTransforms.readEntries(written).stream().map(HeliumHeldItemTransforms.Entry::itemId).toList());
    }
}
