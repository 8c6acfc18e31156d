// Stand-in for Minecraft's DefaultedMappedRegistry: a registry that answers an unknown id with its
// default value (the one registered under the default id, e.g. minecraft:air) and an
// unregistered value with the default id.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class DefaultedMappedRegistry<T> implements Registry<T> {
    private final Identifier defaultKey;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public DefaultedMappedRegistry(String defaultKey) {
        this.defaultKey = Identifier.withDefaultNamespace(defaultKey);
    }

    /** Adds the value under the id; each id and each value is registered once. */
    public T register(Identifier id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public Identifier getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    @Override
    public T getValue(Identifier id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
