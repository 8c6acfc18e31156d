// Stand-in for Fabric API's HudElementRegistry: only what the mod calls. It keeps the elements
// in drawing order; the console draws them when no screen is open.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) {
            throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
        ELEMENTS.put(id, element);
    }

    /** The elements in drawing order, for the console. */
    public static Map<Identifier, HudElement> getElements() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(ELEMENTS));
    }
}
