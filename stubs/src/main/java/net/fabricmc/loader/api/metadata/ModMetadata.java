// Stand-in for Fabric Loader's ModMetadata: only what the mod calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getType();

    String getId();

    Version getVersion();

    String getName();

    String getDescription();

    ContactInformation getContact();
}
