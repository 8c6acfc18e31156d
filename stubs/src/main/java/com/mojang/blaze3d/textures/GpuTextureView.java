// Stand-in for Blaze3D's GpuTextureView: only what the mod names. A view of a GPU texture (there
// are none here).
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
