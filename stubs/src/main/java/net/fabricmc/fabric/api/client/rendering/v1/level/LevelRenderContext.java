// Stand-in for Fabric API's LevelRenderContext: only what the mod calls. What a level-render
// listener is given.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public interface LevelRenderContext {
}
