// Stand-in for Minecraft's Holder: only what the mod calls. A holder of one registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final T value;

        /**
         * Always holds the value it is given, while Minecraft's Holder.Reference throws when its
         * value is read before it is bound.
         */
        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }
    }
}
