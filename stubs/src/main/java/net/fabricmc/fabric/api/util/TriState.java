// Stand-in for Fabric API's TriState: only what the mod calls. True, false, or unset.
package net.fabricmc.fabric.api.util;

public enum TriState {
    FALSE,
    DEFAULT,
    TRUE;

    /** The state's value, or the given one when it is unset. */
    public boolean orElse(boolean value) {
        return this == DEFAULT ? value : this == TRUE;
    }
}
