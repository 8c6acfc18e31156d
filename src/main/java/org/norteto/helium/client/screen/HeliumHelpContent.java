/*
 * Picks the help text shown for a settings tab and for the option under the mouse. Both lookups
 * lowercase their input and test it against ordered lists of substrings, returning the first
 * match, so the order of the checks decides the answer whenever a label contains more than one
 * term. Option labels first pass through stripDynamicSuffix, which removes a trailing ": value"
 * such as "ON", "75%" or "12". An option that matches no term falls back to a text chosen by the
 * tab title, and then to a general default. The class keeps no state, so any method can be called
 * at any time.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fabric's client-only marker keeps this class out of dedicated-server environments.
 */
@Environment(EnvType.CLIENT)
public final class HeliumHelpContent {
    /**
     * Holds only static lookups, so it is never instantiated.
     */
    private HeliumHelpContent() {
    }

    /**
     * Maps a tab title to a short guide by testing substring terms in a fixed order and returning
     * the first hit, or a generic scroll-and-hover hint if none match.
     */
    public static String getTabGuide(String tabTitle) {
        // A null title becomes "", which contains none of the terms, so it falls through to the
        // default at the end.
        String key = normalize(tabTitle);

        // Checked first so the root settings screen gets its own text before the shorter terms
        // below can match parts of its title.
        if (containsAny(key, "helium client", "helium settings")) {
            return "Pick a section to open its options. Scroll the list if needed. Most toggles apply instantly, and changes save when you go back.";
        }
        if (containsAny(key, "home")) {
            return "Home groups the main Helium tools and shortcuts. Use global search here if you already know the feature you want.";
        }
        if (containsAny(key, "enabled")) {
            return "This tab shows features that are currently on or running in a non-default mode. Use it to quickly review or disable active tweaks.";
        }
        // This is a plain substring test, so any title with "ui" or "hud" anywhere in it takes
        // this branch unless an earlier check already matched.
        if (containsAny(key, "ui", "hud")) {
            return "Use this tab to customize HUD overlays, crosshair, hotbar, and heart visuals. Open editor buttons for detailed color and layout controls.";
        }
        if (containsAny(key, "performance", "optimization")) {
            return "Use this tab to reduce render cost and stabilize frame-time. Start with adaptive options, then add stronger culling only if needed.";
        }
        // Tested before "camera"/"fx"/"effects", so a title such as "World Visuals" gets the world
        // text even if it also names effects.
        if (containsAny(key, "world visual")) {
            return "Use this tab to change the world look with fog, lighting, overlay, and scene-visibility controls.";
        }
        if (containsAny(key, "camera", "fx", "effects")) {
            return "Use this tab for fog, camera, zoom, atmosphere, and lighting visuals. Increase effect strength gradually to avoid over-tuning.";
        }
        if (containsAny(key, "combat")) {
            return "Use this tab for combat HUD behavior and feedback settings. Configure alerts and color readability for fast fights.";
        }
        // The stem "utilit" matches both "utility" and "utilities".
        if (containsAny(key, "utilit")) {
            return "This tab contains advanced rendering toggles, fullbright controls, and asset cleanup tools. Use Asset Manager for resource packs, shader packs, or saved profile files.";
        }
        if (containsAny(key, "profile")) {
            return "Use profiles to save and restore complete client setups. Import or export configs to move settings between installs.";
        }
        if (containsAny(key, "installed mods", "mods")) {
            return "Open installed mod entries and jump into each mod's config screen or files.";
        }
        if (containsAny(key, "grasstop")) {
            return "Grasstop options tune chunk, entity, and tick behavior for large worlds. Enable features one at a time and monitor world behavior.";
        }
        if (containsAny(key, "asset manager")) {
            return "Use Asset Manager to open or delete resource packs, shader packs, and Helium profile files without leaving the client.";
        }

        // Reached for null, empty or unrecognised titles.
        return "Use scroll to view all options. Hover an entry to read what it changes.";
    }

    /**
     * Returns help for one option by testing the stripped, lowercased label against option terms
     * in order, then falling back to text chosen from the tab title, then to a general hint; the
     * first match always wins.
     */
    public static String getOptionGuide(String tabTitle, String optionLabel) {
        // Stripping comes first so a live value such as "Brightness: 75%" is matched as
        // "brightness" and the value text cannot trigger a term.
        String stripped = stripDynamicSuffix(optionLabel);
        String option = normalize(stripped);
        String tab = normalize(tabTitle);

        // Must stay ahead of the "brightness" check, because "fullbright" alone does not contain
        // "brightness" but a label like "Fullbright Brightness" should still read as the
        // fullbright toggle.
        if (containsAny(option, "fullbright")) {
            return "Forces bright lighting in dark areas. Brightness controls strength, and gamma is boosted while enabled.";
        }
        if (containsAny(option, "brightness")) {
            return "Controls fullbright intensity. Higher values push ambient and gamma farther.";
        }
        if (containsAny(option, "skip lightmap updates")) {
            return "Skips lightmap rebuilds for performance. Disable this if lighting does not update correctly.";
        }
        if (containsAny(option, "inventory preview")) {
            return "Changes the inventory player viewer. Still 3D stops mouse-driven turning, and 2D Skin swaps the live model for a flat skin preview to save FPS.";
        }
        if (containsAny(option, "disable all fog", "disable water fog", "disable lava fog", "biome fog")) {
            return "Changes fog visibility and biome-based fog coloring. Use Biome Fog Mode to keep biome colors, replace them with one global fog color, or tint the existing biome fog.";
        }
        if (containsAny(option, "biome fog mode")) {
            return "Biome Colors keeps normal biome fog, Global Color replaces biome fog with one chosen color, and Tint Existing blends a chosen color into the biome fog.";
        }
        if (containsAny(option, "biome fog blend")) {
            return "Controls how strongly the chosen biome fog color tints the existing biome fog when Tint Existing mode is active.";
        }
        if (containsAny(option, "pick biome fog color")) {
            return "Chooses the shared biome fog override color used by Global Color and Tint Existing modes.";
        }
        if (containsAny(option, "global grass color")) {
            return "Makes grass use one shared tint instead of per-biome grass colors. Turn this on if you want all grass to match.";
        }
        if (containsAny(option, "pick grass color")) {
            return "Chooses the shared grass tint used when Global Grass Color is enabled.";
        }
        if (containsAny(option, "scroll zoom")) {
            return "When enabled, mouse wheel adjusts zoom amount while zoom key is held.";
        }
        // These sensitivity labels also contain "zoom", so they have to be tested before the
        // broader zoom branch below.
        if (containsAny(option, "zoom mouse sens", "sensitivity mode", "sens smooth")) {
            return "Zoom mouse sensitivity lowers look speed while zoomed. Smooth eases in/out; Calculated matches FOV scale.";
        }
        // Catches every remaining label that contains "zoom"; the "zoom smoothing" term is already
        // covered by "zoom".
        if (containsAny(option, "zoom", "zoom smoothing")) {
            return "Changes hold-zoom behavior. Smooth values increase transition time in and out.";
        }
        if (containsAny(option, "camera shake", "dynamic shake")) {
            return "Adds camera movement effects. Dynamic shake reacts to movement and combat states.";
        }
        if (containsAny(option, "held item transform", "held item target", "item pos", "item pitch", "item yaw", "item roll", "item scale", "mirror left hand")) {
            return "Moves, rotates, mirrors, or scales first-person held items. Use Held Item Target to limit the transform to all items or specific types, and use the second Pos/Rotate/Scale controls to stack another transform layer for more range.";
        }
        if (containsAny(option, "edit custom items", "custom held items")) {
            return "Opens the custom held item list so you can type exact item IDs like minecraft:diamond_sword or minecraft:bow and target only those items.";
        }
        if (containsAny(option, "colored lighting", "custom lighting")) {
            return "Applies light tinting and brightness shaping to the scene lightmap.";
        }
        if (containsAny(option, "atmosphere", "sky enhancer")) {
            return "Applies sky and atmosphere color grading. Sky Enhancer keeps the sky on the vanilla dome, deepens the horizon fade, and pushes richer sunset glow and color warmth as Strength goes up.";
        }
        if (containsAny(option, "crosshair", "hotbar", "heart")) {
            return "Toggles HUD customization features. Use editor buttons for advanced appearance settings.";
        }
        if (containsAny(option, "disable cursor blending")) {
            return "Forces the custom crosshair to render fully opaque instead of alpha-blending with the world behind it.";
        }
        if (containsAny(option, "texture studio", "texture pack editor", "texture editor")) {
            return "Opens the texture pack editor so you can repaint HUD, GUI, item, and block textures into a live resource pack.";
        }
        if (containsAny(option, "asset manager")) {
            return "Opens the file cleanup screen for resource packs, shader packs, and Helium profile files.";
        }
        if (containsAny(option, "refresh asset list")) {
            return "Re-scans the managed folders so newly added or deleted files show up immediately.";
        }
        // "open resource packs folder" contains "open resource pack", so the folder check must
        // come before the single-pack check further down.
        if (containsAny(option, "open resource packs folder")) {
            return "Opens the main Minecraft resourcepacks folder in your file browser.";
        }
        // Ordered before "open shader pack" for the same substring reason as the resource pack
        // folder.
        if (containsAny(option, "open shader packs folder")) {
            return "Opens the shaderpacks folder in your file browser.";
        }
        if (containsAny(option, "open resource pack")) {
            return "Opens this specific resource pack so you can inspect or edit it outside the game.";
        }
        if (containsAny(option, "delete resource pack")) {
            return "Deletes the selected resource pack from disk. Enabled packs are removed from the active list first.";
        }
        if (containsAny(option, "open shader pack")) {
            return "Opens this specific shader pack in your file browser.";
        }
        if (containsAny(option, "delete shader pack")) {
            return "Deletes the selected shader pack from disk.";
        }
        if (containsAny(option, "global gui editor")) {
            return "Opens the on-screen editor for HUD anchors, overlays, and combat widgets. You can temporarily hide individual previews there while arranging the others.";
        }
        if (containsAny(option, "nametag controls")) {
            return "Opens the visual controls page for nameplate styling, your own nametag visibility, backdrop strength, and full nametag disabling.";
        }
        if (containsAny(option, "visual fx lab", "camera & fx", "advanced visual effects", "open visual add-ons panel", "open camera & fx panel")) {
            return "Opens the visual effects panel for zoom, shake, particles, lighting, and atmosphere controls.";
        }
        if (containsAny(option, "combat hud studio")) {
            return "Opens the combat HUD screen for layout, colors, sounds, and readiness feedback.";
        }
        if (containsAny(option, "sound studio", "sound remaps")) {
            return "Opens the global sound remapper so you can replace or mute any loaded Minecraft sound by sound ID.";
        }
        if (containsAny(option, "hud layout")) {
            return "Opens the layout editor so you can move and resize the combat HUD.";
        }
        if (containsAny(option, "hud colors")) {
            return "Opens the color editor for combat bars, crit feedback, and readiness styling.";
        }
        if (containsAny(option, "hud presets")) {
            return "Saves or restores rounded HUD style, color, and layout preset combinations.";
        }
        if (containsAny(option, "open profile")) {
            return "Opens the selected Helium profile file so you can inspect, copy, or back it up.";
        }
        if (containsAny(option, "delete profile")) {
            return "Deletes the selected Helium profile file from disk.";
        }
        // Any label containing "profile" that the open/delete checks above missed lands here.
        if (containsAny(option, "profile", "save slot", "load slot")) {
            return "Stores or restores complete config snapshots.";
        }
        if (containsAny(option, "written slots")) {
            return "Shows which profile slots currently have saved files.";
        }
        if (containsAny(option, "export json")) {
            return "Writes your current Helium settings to a JSON profile file for backup or sharing.";
        }
        if (containsAny(option, "export txt")) {
            return "Writes a TXT export of your current settings for quick import into another setup.";
        }
        if (containsAny(option, "import json")) {
            return "Loads settings from the JSON import file in your profiles folder.";
        }
        if (containsAny(option, "import txt")) {
            return "Loads settings from the TXT import file in your profiles folder.";
        }
        if (containsAny(option, "open profiles folder")) {
            return "Opens the folder that stores Helium profile saves, imports, and exports.";
        }
        // Each entry-point button for a full settings panel shares this one text.
        if (containsAny(option, "performance controls", "ui controls", "world visual controls", "combat panel", "other tools panel", "utilities panel")) {
            return "Opens the full settings panel for this area so you can edit detailed controls instead of only quick toggles.";
        }
        if (containsAny(option, "menu appearance")) {
            return "Opens theme, accent, motion, help panel, and simple-mode controls for the modern Helium UI.";
        }
        if (containsAny(option, "grasstop engine", "g-top overview", "grasstop overview")) {
            return "Opens Grasstop's detailed controls or its overview page with engine goals and performance notes.";
        }
        if (containsAny(option, "grasstop renderer", "turbo culler", "frame booster")) {
            return "Selects a Grasstop profile in one click without overwriting your separate feature toggles.";
        }
        if (containsAny(option, "global master")) {
            return "Turns Helium's main performance stack on or off. Turning it off also clears the related performance toggles in that section.";
        }
        if (containsAny(option, "grasstop enabled")) {
            return "Turns the Grasstop optimization system on or off. Turning it off also clears the related Grasstop toggles.";
        }
        if (containsAny(option, "surface scanner")) {
            return "Samples nearby terrain surfaces so Grasstop can scale work based on how much world detail matters around you.";
        }
        if (containsAny(option, "chunk states")) {
            return "Tracks chunk activity so distant or quiet chunks can be processed less aggressively.";
        }
        if (containsAny(option, "tick throttler")) {
            return "Slows passive update work so heavy scenes spend fewer ticks on background tasks.";
        }
        if (containsAny(option, "surface depth")) {
            return "Sets how deep the surface scanner checks before it treats terrain as settled.";
        }
        if (containsAny(option, "passive tick rate")) {
            return "Controls how often throttled passive work is allowed to run.";
        }
        if (containsAny(option, "entity sleep range")) {
            return "Defines how far away entities can be before chunk-state sleep rules clamp their activity.";
        }
        if (containsAny(option, "debug overlay")) {
            return "Shows the Grasstop debug overlay so you can inspect current optimization state.";
        }
        if (containsAny(option, "render optimizer")) {
            return "Applies extra render-distance and animation trims on top of the main Grasstop systems.";
        }
        if (containsAny(option, "entity occlusion")) {
            return "Skips rendering entities that stay hidden behind nearby world geometry.";
        }
        if (containsAny(option, "vertical priority")) {
            return "Biases rendering toward the most relevant vertical slice around the player when load is high.";
        }
        if (containsAny(option, "light lock")) {
            return "Reduces lightmap churn so lighting updates cost less performance during heavy rendering.";
        }
        if (containsAny(option, "chunk hibernation")) {
            return "Pushes distant chunk work into a lower-activity state for stronger performance savings.";
        }
        if (containsAny(option, "fast engine", "fast rendering")) {
            return "Switches to Helium's custom fast engine for flatter custom rendering with less directional face shading, tighter culling, and leaner render budgets. This is the flat or no-shading look on geometry.";
        }
        if (containsAny(option, "theme preset", "custom accent", "accent color")) {
            return "Controls menu visual style and custom accent color for V2 UI panels.";
        }
        if (containsAny(option, "simple mode")) {
            return "Shows a cleaner set of core options in heavy tabs. Turn off to reveal full advanced controls.";
        }
        if (containsAny(option, "show libraries", "mods hub", "open mod config", "open config")) {
            return "Lists installed mods and opens their config UI or detected config files.";
        }
        // Broad catch-all for editor and colour-picker buttons not matched earlier; the trailing
        // space in "pick " keeps it from matching words that merely start with "pick".
        if (containsAny(option, "pick ", "color", "editor")) {
            return "Opens a detailed editor for this feature.";
        }
        // Labels like "Done" or "Back to Menu" reach this only after every specific term above has
        // failed.
        if (containsAny(option, "done", "back")) {
            return "Closes this tab and saves current settings.";
        }
        if (containsAny(option, "rainbow")) {
            return "Enables animated color cycling for supported color fields.";
        }
        if (containsAny(option, "entity outlines", "auto outlines")) {
            return "Turns the glowing entity outline pass off, or disables it automatically when FPS drops.";
        }
        if (containsAny(option, "disable nameplates")) {
            return "Turns all entity nameplates off completely.";
        }
        if (containsAny(option, "show own nametag")) {
            return "Lets your own player nametag render when your player model is visible, such as in third person.";
        }
        if (containsAny(option, "nametag shadow", "nametag see through")) {
            return "Changes how nametags render on screen, including the extra shadow layer and the see-through style.";
        }
        if (containsAny(option, "nametag scale", "nametag offset", "nametag backdrop", "nametag text color")) {
            return "Controls nametag size, vertical offset, backdrop opacity, and text color.";
        }
        if (containsAny(option, "shield ready sound")) {
            return "Plays your selected cue when shield cooldown finishes. Use Sound Studio to replace any other game sound globally.";
        }
        // Generic fallback for the remaining "disable"/"auto" labels; the specific ones such as
        // "disable nameplates" and "disable cursor blending" are tested earlier so they keep their
        // own text.
        if (containsAny(option, "disable", "auto")) {
            return "Disables this visual effect or enables automatic disabling when performance drops.";
        }
        // Last option-level check; anything with "hud" that reached here gets the combat HUD text.
        if (containsAny(option, "hud")) {
            return "Controls combat HUD visibility, position, and presentation.";
        }

        // From here on only the tab title decides. For example, option "Mystery Toggle" matches no
        // option term, so in a "Performance" tab it returns the optimization text below.
        if (containsAny(tab, "home")) {
            return "Home groups the main Helium tools and shortcuts.";
        }
        if (containsAny(tab, "performance", "optimization")) {
            return "Optimization options trade visual fidelity for steadier performance.";
        }
        // Visual terms are tested before "ui"/"hud", so a tab title containing both gets the
        // visual text.
        if (containsAny(tab, "world visual", "camera", "fx", "effect", "visual")) {
            return "Visual options change scene look, color, and camera response.";
        }
        if (containsAny(tab, "ui", "hud")) {
            return "UI options change HUD and overlay behavior.";
        }
        if (containsAny(tab, "combat")) {
            return "Combat options change HUD feedback and combat readability.";
        }
        if (containsAny(tab, "utilit")) {
            return "Utility options bundle extra gameplay and visibility tools.";
        }
        // Returned when neither the option nor the tab matched anything, including when both are
        // null.
        return "Adjust this option, test in-world, then fine tune values for your setup.";
    }

    /**
     * Removes a live value suffix from a label of the form "Name: value", returning the trimmed
     * name. For example, "Render Distance: 12" gives "Render Distance", "Fog: OFF" gives "Fog",
     * and "Zoom Smoothing: 120ms" gives "Zoom Smoothing". A null label returns "".
     */
    public static String stripDynamicSuffix(String rawLabel) {
        if (rawLabel == null) {
            return "";
        }

        String trimmed = rawLabel.trim();
        // Only the first colon splits the label; any later colons stay inside the right part.
        int colon = trimmed.indexOf(':');
        // No colon, or a colon at the very start, leaves the label unsplit (trimmed only).
        if (colon <= 0) {
            return trimmed;
        }

        String left = trimmed.substring(0, colon).trim();
        String right = trimmed.substring(colon + 1).trim();
        // "Name:" with nothing after the colon returns just "Name".
        if (right.isEmpty()) {
            return left;
        }

        // The value is treated as dynamic if its lowercase form contains "on" or "off" anywhere
        // (so "Neon" counts too), if it ends in "%", "ms", "px" or a lowercase "t"
        // (case-sensitive, so "Default" counts), or if it is a signed or unsigned integer or
        // decimal such as "-3" or "0.75".
        if (containsAny(normalize(right), "on", "off")
                || right.endsWith("%")
                || right.endsWith("ms")
                || right.endsWith("px")
                || right.endsWith("t")
                || right.matches("[-+]?\\d+(\\.\\d+)?")) {
            return left;
        }

        // Any other value is kept; for example, "Item: minecraft:bow" stays whole, because
        // "minecraft:bow" fits none of the rules above.
        return trimmed;
    }

    /**
     * Case-sensitive substring test that returns true on the first term found in value. Callers
     * pass normalized (lowercase, non-null) values and lowercase terms, so matching is effectively
     * case-insensitive. No terms means false.
     */
    private static boolean containsAny(String value, String... terms) {
        for (String term : terms) {
            if (value.contains(term)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locale.ROOT keeps lowercasing the same under any system locale, so the lowercase terms above
     * still match; null maps to "" so containsAny never sees null.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
