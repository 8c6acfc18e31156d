// Stand-in for Minecraft's ResourceKey: only what the mod calls. The id of an entry of a registry
// (e.g. a dimension); one key object per registry and id.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registryName, Identifier identifier) {
        // Takes the registry's id, where Minecraft's create takes the registry's own ResourceKey.
        // Both intern keys, so equal ids give the same object.
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + ":" + identifier, key -> new ResourceKey<>(registryName, identifier));
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
