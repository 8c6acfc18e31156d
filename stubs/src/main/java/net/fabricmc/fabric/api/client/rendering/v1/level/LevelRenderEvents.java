// Stand-in for Fabric API's LevelRenderEvents: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/**
 * Made by the stub's Event constructor, unlike Fabric API's EventFactory.
 */
public final class LevelRenderEvents {
    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> {
        for (EndMain listener : listeners) {
            listener.endMain(context);
        }
    });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(LevelRenderContext context);
    }
}
