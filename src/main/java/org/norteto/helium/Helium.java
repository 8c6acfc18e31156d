/*
 * Serves as a Fabric mod entrypoint whose initialization hook performs no setup.
 */
package org.norteto.helium;

import net.fabricmc.api.ModInitializer;

public class Helium implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}
