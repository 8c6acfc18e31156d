// Stand-in for Minecraft's BakedQuad: only what the mod calls. A model face ready to draw: its
// four corner positions, packed texture coordinates, the side it faces and its material.
package net.minecraft.client.resources.model.geometry;

import org.joml.Vector3fc;

import net.minecraft.core.Direction;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo) {
    /** How the quad is tinted (-1: not tinted) and whether it is shaded by the side it faces. */
    public record MaterialInfo(int tintIndex, boolean shade) {
    }
}
