// Stand-in for Minecraft's Registry: only what the mod calls. Values by id, in registration order.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> extends Iterable<T> {
    Identifier getKey(T value);

    T getValue(Identifier id);

    boolean containsKey(Identifier id);
}
