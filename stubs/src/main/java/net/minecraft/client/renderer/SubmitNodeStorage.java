// Stand-in for Minecraft's SubmitNodeStorage: only what the mod names. The work submitted for a
// frame; the mod builds name-tag submissions.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.network.chat.Component;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One name tag to draw: its pose, where its text starts, light, colours and distance. */
    public record NameTagSubmit(Matrix4f pose, float x, float y, Component text, int lightCoords, int color,
                                int backgroundColor, double distanceToCameraSq) {
    }
}
