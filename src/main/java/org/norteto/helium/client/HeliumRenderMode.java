/*
 * Answers two render-mode queries. Flattening geometry lighting is always off, and removing
 * geometry shading requires grasstopEnabled plus either fast rendering or the render optimizer,
 * read fresh from the config on each call.
 */
package org.norteto.helium.client;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumRenderMode {
	private HeliumRenderMode() {}

	public static boolean shouldFlattenGeometryLighting() {
		return false;
	}

	public static boolean shouldRemoveGeometryShading() {
		HeliumConfig config = HeliumConfigManager.get();
		return config.grasstopEnabled && (config.grasstopFastRendering || config.grasstopRenderOptimizer);
	}
}
