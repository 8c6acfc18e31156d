// Stand-in for Minecraft's OptionInstance: only what the mod calls. One option's current value.
package net.minecraft.client;

import java.util.Objects;

public final class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = Objects.requireNonNull(initialValue);
    }

    /** The option's name in options.txt. */
    public String getKey() {
        return key;
    }

    public T get() {
        return value;
    }

    /**
     * Takes any non-null value; the game's set validates it first.
     */
    public void set(T value) {
        this.value = Objects.requireNonNull(value);
    }

    @Override
    public String toString() {
        return key + ":" + value;
    }
}
