/*
 * Loads the branded window icon from the classpath once and gives it to GLFW. The GrassTop
 * branding reads one PNG. Otherwise an ICO file is parsed: the 6-byte header is checked, its
 * 16-byte directory entries are read and sorted by size, and each entry's bytes are decoded with
 * NativeImage. Entries that cannot be decoded are skipped. The decoded images are copied into
 * native RGBA buffers for glfwSetWindowIcon, and both the buffers and the images are then freed.
 * Every failure is logged and leaves the window icon unchanged.
 */
package org.norteto.helium.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;

public final class HeliumWindowIcon {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String HELIUM_ICON_PATH = "/icon.ico";
    private static final String GRASSTOP_ICON_PATH = "/assets/helium/textures/grasstop_logo.png";

    /**
     * Set before loading, so a missing or broken icon is tried and logged only once.
     */
    private static boolean applied;

    private HeliumWindowIcon() {
    }

    public static void apply(@Nullable Window window) {
        if (applied || window == null) {
            return;
        }

        applied = true;

        List<NativeImage> images;
        try {
            images = loadIcoImages();
        } catch (IOException e) {
            LOGGER.warn("Failed to read client window icon.", e);
            return;
        }

        if (images.isEmpty()) {
            LOGGER.warn("Client window icon not found or empty.");
            return;
        }

        try {
            setWindowIcon(window, images);
        } catch (Exception e) {
            LOGGER.warn("Failed to apply client window icon.", e);
        }
    }

    private static List<NativeImage> loadIcoImages() throws IOException {
        String iconPath = HeliumBranding.isGrassTop() ? GRASSTOP_ICON_PATH : HELIUM_ICON_PATH;
        try (InputStream stream = HeliumWindowIcon.class.getResourceAsStream(iconPath)) {
            // A missing resource yields an empty list, which apply reports as "not found or
            // empty".
            if (stream == null) {
                return List.of();
            }

            if (iconPath.endsWith(".png")) {
                return List.of(NativeImage.read(stream));
            }

            byte[] data = stream.readAllBytes();
            // ICO header: reserved (must be 0), type (1 for icons) and image count, each a
            // little-endian unsigned short.
            if (data.length < 6) {
                return List.of();
            }

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int reserved = Short.toUnsignedInt(buffer.getShort());
            int type = Short.toUnsignedInt(buffer.getShort());
            int count = Short.toUnsignedInt(buffer.getShort());
            if (reserved != 0 || type != 1 || count <= 0) {
                return List.of();
            }
            // The directory needs 16 bytes per entry after the header; for example, 3 entries need
            // at least 54 bytes.
            if (data.length < 6 + count * 16) {
                return List.of();
            }

            List<IcoEntry> entries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Entry layout: width, height, colour count, reserved, planes, bit count, data
                // size and data offset; the unused fields are read only to move the buffer
                // forward.
                int width = Byte.toUnsignedInt(buffer.get());
                int height = Byte.toUnsignedInt(buffer.get());
                buffer.get();
                buffer.get();
                buffer.getShort();
                buffer.getShort();
                // Read as signed ints; a value above Integer.MAX_VALUE turns negative and is
                // dropped by the range check below.
                int size = buffer.getInt();
                int offset = buffer.getInt();

                // A width or height byte of 0 stands for 256 in ICO.
                if (width == 0) {
                    width = 256;
                }
                if (height == 0) {
                    height = 256;
                }

                entries.add(new IcoEntry(width, height, size, offset));
            }

            // Sorted ascending by width, then height, so GLFW gets the images smallest first.
            entries.sort(Comparator.comparingInt((IcoEntry entry) -> entry.width).thenComparingInt(entry -> entry.height));

            List<NativeImage> images = new ArrayList<>(entries.size());
            for (IcoEntry entry : entries) {
                // An entry whose data range does not fit inside the file is skipped instead of
                // failing the whole icon.
                if (entry.size <= 0 || entry.offset < 0 || entry.offset + entry.size > data.length) {
                    continue;
                }

                // The stream reads from the already loaded bytes; a decode failure drops only that
                // entry.
                try (InputStream iconStream = new ByteArrayInputStream(data, entry.offset, entry.size)) {
                    images.add(NativeImage.read(iconStream));
                } catch (Exception e) {
                    LOGGER.warn("Skipping unreadable Helium window icon entry.", e);
                }
            }

            return images;
        }
    }

    /**
     * GLFW copies the icon data before glfwSetWindowIcon returns, so the pixel buffers and the
     * images are released in finally. The images are closed here, and the caller must not use them
     * afterwards.
     */
    private static void setWindowIcon(Window window, List<NativeImage> images) {
        List<ByteBuffer> pixelBuffers = new ArrayList<>(images.size());

        try (MemoryStack stack = MemoryStack.stackPush()) {
            GLFWImage.Buffer buffer = GLFWImage.malloc(images.size(), stack);
            for (int i = 0; i < images.size(); i++) {
                NativeImage image = images.get(i);
                // Four bytes per pixel; for example, a 32x32 image needs 4096 bytes.
                ByteBuffer pixels = MemoryUtil.memAlloc(image.getWidth() * image.getHeight() * 4);
                pixelBuffers.add(pixels);

                // Ints go in the buffer's native byte order; on a little-endian host an
                // ABGR-packed int lays its bytes out as R, G, B, A, the order GLFW expects.
                pixels.asIntBuffer().put(image.getPixelsABGR());
                // position picks struct i in the GLFWImage array; it is reset to 0 at the call so
                // that GLFW sees every entry.
                buffer.position(i);
                buffer.width(image.getWidth());
                buffer.height(image.getHeight());
                buffer.pixels(pixels);
            }

            GLFW.glfwSetWindowIcon(window.handle(), buffer.position(0));
        } finally {
            for (ByteBuffer pixels : pixelBuffers) {
                MemoryUtil.memFree(pixels);
            }

            for (NativeImage image : images) {
                image.close();
            }
        }
    }

    private static final class IcoEntry {
        private final int width;
        private final int height;
        private final int size;
        private final int offset;

        private IcoEntry(int width, int height, int size, int offset) {
            this.width = width;
            this.height = height;
            this.size = size;
            this.offset = offset;
        }
    }
}
