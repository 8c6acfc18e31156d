/*
 * On Windows, colours the game window's title bar, border and caption text once, through DWM's
 * DwmSetWindowAttribute, which is looked up in dwmapi at run time. The caption colour depends on
 * the branding. apply sets a one-shot flag before any native work, so a failure is never retried.
 * The nested Functions holder loads dwmapi only when apply first gets past its checks.
 */
package org.norteto.helium.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.IntBuffer;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFWNativeWin32;
import org.lwjgl.system.APIUtil;
import org.lwjgl.system.JNI;
import org.lwjgl.system.Library;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.SharedLibrary;

public final class HeliumWindowChrome {
    private static final int DWMWA_BORDER_COLOR = 34;
    private static final int DWMWA_CAPTION_COLOR = 35;
    private static final int DWMWA_TEXT_COLOR = 36;
    /**
     * COLORREF values, packed as 0x00BBGGRR by toColorRef.
     */
    private static final int HELIUM_CAPTION_COLOR = toColorRef(21, 100, 116);
    private static final int GRASSTOP_CAPTION_COLOR = toColorRef(11, 116, 37);
    private static final int TEXT_COLOR = toColorRef(255, 255, 255);
    private static final boolean IS_WINDOWS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");

    private static boolean applied;

    private HeliumWindowChrome() {
    }

    public static void apply(@Nullable Window window) {
        if (applied || window == null || !IS_WINDOWS) {
            return;
        }

        // The flag is set before the handle lookup, so a zero handle or a missing function also
        // ends every later attempt.
        applied = true;

        long hwnd = GLFWNativeWin32.glfwGetWin32Window(window.handle());
        if (hwnd == 0L) {
            return;
        }

        // Reading this field runs Functions' class initialisation and so loads dwmapi; the address
        // is zero when the function is not exported.
        long function = Functions.DwmSetWindowAttribute;
        if (function == 0L) {
            return;
        }

        // One int buffer is reused: caption and border get the brand colour, then it is
        // overwritten with white for the text. Return codes are ignored, and any throwable leaves
        // the default chrome.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer color = stack.mallocInt(1);
            color.put(0, HeliumBranding.isGrassTop() ? GRASSTOP_CAPTION_COLOR : HELIUM_CAPTION_COLOR);
            JNI.callPPI(hwnd, DWMWA_CAPTION_COLOR, MemoryUtil.memAddress(color), Integer.BYTES, function);
            JNI.callPPI(hwnd, DWMWA_BORDER_COLOR, MemoryUtil.memAddress(color), Integer.BYTES, function);
            color.put(0, TEXT_COLOR);
            JNI.callPPI(hwnd, DWMWA_TEXT_COLOR, MemoryUtil.memAddress(color), Integer.BYTES, function);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Example: toColorRef(21, 100, 116) = 116<<16 | 100<<8 | 21 = 0x746415.
     */
    private static int toColorRef(int red, int green, int blue) {
        return blue << 16 | green << 8 | red;
    }

    private static final class Functions {
        private static final SharedLibrary DWMAPI = Library.loadNative(HeliumWindowChrome.class, "org.lwjgl", "dwmapi");

        private static final long DwmSetWindowAttribute = APIUtil.apiGetFunctionAddressOptional(DWMAPI, "DwmSetWindowAttribute");
    }
}
