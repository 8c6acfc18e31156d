// Stand-in for Minecraft's ClientAsset: only what the mod calls. An asset the client loads.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    /** A texture asset, by the path of its file. */
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }
}
