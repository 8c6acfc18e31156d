// Stand-in for Blaze3D's NativeImage: only what the mod calls. An RGBA image in memory, read from
// PNG (or any format javax.imageio reads).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    /** Pixels row by row, each 0xAABBGGRR (the byte order R, G, B, A in memory). */
    private int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        int[] abgr = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            abgr[i] = pixel & 0xFF00FF00 | (pixel & 0xFF) << 16 | pixel >> 16 & 0xFF;
        }
        return new NativeImage(image.getWidth(), image.getHeight(), abgr);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPixelsABGR() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels.clone();
    }

    /**
     * Only drops the pixel array, after which getPixelsABGR throws; the real image frees its
     * native memory here.
     */
    @Override
    public void close() {
        pixels = null;
    }
}
