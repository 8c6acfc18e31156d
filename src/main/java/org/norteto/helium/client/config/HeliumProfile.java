/*
 * Builds a profile snapshot that pairs a separate copy of the current Helium settings with a block
 * of Minecraft options text, a name, a source label, the format marker "2" and a local creation
 * timestamp. The two-argument factory passes an empty name and the source label "Profile" to the
 * four-argument one.
 */
package org.norteto.helium.client.config;

import java.time.LocalDateTime;

//? if >=1.21.9 {
public final class HeliumProfile {
    public static final String FORMAT_VERSION = "2";

    public String formatVersion;
    public String profileName;
    public String profileSource;
    public String createdAt;
    public HeliumConfig helium;
    public String minecraftOptions;

    public static HeliumProfile from(HeliumConfig config, String optionsText) {
        return from(config, optionsText, "", "Profile");
    }

    public static HeliumProfile from(HeliumConfig config, String optionsText, String profileName, String profileSource) {
        HeliumProfile profile = new HeliumProfile();
        // Copying into a fresh HeliumConfig through applyFrom means the profile holds its own
        // settings object, not the caller's live one.
        HeliumConfig snapshot = new HeliumConfig();
        snapshot.applyFrom(config);

        profile.formatVersion = FORMAT_VERSION;
        // A null name or source becomes an empty string; optionsText is stored exactly as passed.
        profile.profileName = profileName == null ? "" : profileName;
        profile.profileSource = profileSource == null ? "" : profileSource;
        profile.createdAt = LocalDateTime.now().toString();
        profile.helium = snapshot;
        profile.minecraftOptions = optionsText;
        return profile;
    }
}
//?}
