/*
 * Chooses once, when the class loads, whether the runtime brand is Grass-Top or Helium, and
 * derives the mod id, names and text rewriting from that fixed choice. A system property can force
 * the brand; otherwise the choice follows whether the grasstop mod is loaded.
 */
package org.norteto.helium.client;

import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class HeliumBranding {
    public static final String HELIUM_ID = "helium";
    public static final String GRASSTOP_ID = "grasstop";
    /**
     * Resolved in the static initializer, so property changes made after class load have no
     * effect.
     */
    private static final String RUNTIME_BRAND = resolveRuntimeBrand();

    private HeliumBranding() {
    }

    public static boolean isGrassTop() {
        return GRASSTOP_ID.equals(RUNTIME_BRAND);
    }

    public static String modId() {
        return isGrassTop() ? GRASSTOP_ID : HELIUM_ID;
    }

    public static String displayName() {
        return isGrassTop() ? "Grass-Top" : "Helium";
    }

    public static String hubLabel() {
        return displayName() + " Hub";
    }

    public static String headerWord() {
        return isGrassTop() ? "GRASS-TOP" : "HELIUM";
    }

    public static String version() {
        // Falls back to the helium container, then to "?" when neither container is present.
        return FabricLoader.getInstance().getModContainer(modId())
                .or(() -> FabricLoader.getInstance().getModContainer(HELIUM_ID))
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    public static String apply(String text) {
        // Null text and Helium branding both pass the input through unchanged.
        if (!isGrassTop() || text == null) {
            return text;
        }
        // Replacements are case-sensitive, so mixed forms such as "hElium" are left as they are.
        return text.replace("HELIUM", "GRASS-TOP")
                .replace("Helium's", "Grass-Top's")
                .replace("Helium", "Grass-Top")
                .replace("helium", GRASSTOP_ID);
    }

    private static String resolveRuntimeBrand() {
        // The helium property takes precedence; the grasstop property is read only when the first
        // one is blank.
        String forced = System.getProperty("helium.runtimeBrand", "").trim();
        if (forced.isEmpty()) {
            forced = System.getProperty("grasstop.runtimeBrand", "").trim();
        }

        // Example: "Grass_Top" normalizes to "grasstop", and "GrassTop-Client" normalizes to
        // "grasstopclient".
        String normalized = forced.toLowerCase(Locale.ROOT)
                .replace("_", "")
                .replace("-", "");
        if (normalized.equals(GRASSTOP_ID) || normalized.equals("grasstopclient")) {
            return GRASSTOP_ID;
        }
        if (normalized.equals(HELIUM_ID)) {
            return HELIUM_ID;
        }

        // Empty or unrecognised forced values fall through to detecting the loaded mod.
        return FabricLoader.getInstance().isModLoaded(GRASSTOP_ID) ? GRASSTOP_ID : HELIUM_ID;
    }
}
