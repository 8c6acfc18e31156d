// Stand-in for Minecraft's ResourceManager: only what the mod calls. Files are found by id
// (namespace, path under assets/<namespace>/).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every file under assets/<namespace>/<folder>/ whose id the filter accepts. */
    Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter);
}
