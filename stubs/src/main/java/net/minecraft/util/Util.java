// Stand-in for Minecraft's Util: only what the mod calls. The platform does not open anything
// here; it logs what it was asked to open.
package net.minecraft.util;

import java.io.File;
import java.nio.file.Path;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    /** Milliseconds of a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        private OS() {
        }

        public void openFile(File file) {
            System.out.println("Open: " + file.getAbsolutePath());
        }

        public void openPath(Path path) {
            System.out.println("Open: " + path.toAbsolutePath());
        }

        public void openUri(String uri) {
            System.out.println("Open: " + uri);
        }
    }
}
