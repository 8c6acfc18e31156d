// Stand-in for Fabric API's KeyMappingHelper: only what the mod calls. It keeps the mod's key
// mappings; key input reaches them like any other mapping (KeyMapping.click/set).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Only the same object is refused here; the real helper also refuses another mapping with
        // an equal name.
        for (KeyMapping existing : REGISTERED) {
            if (existing == mapping) {
                throw new IllegalArgumentException("Key mapping " + mapping.getName() + " is already registered");
            }
        }
        REGISTERED.add(mapping);
        return mapping;
    }
}
