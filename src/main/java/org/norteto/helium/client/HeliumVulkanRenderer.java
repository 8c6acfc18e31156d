/*
 * Probes once, on first use, whether GLFW can create Vulkan surfaces and whether a Vulkan loader
 * and physical device can be reached, and caches the outcome in static fields. bootstrap runs the
 * probe under the class lock. The string accessors call bootstrap first, so they never read
 * unprobed state; the boolean getters return whatever is cached, which is the field defaults
 * before bootstrap has run. The probe creates a temporary instance, reads the first device's name
 * and destroys the instance again. The debug methods put the branded renderer name, API version
 * and device name into debug text whenever the binding was found.
 */
package org.norteto.helium.client;

import java.nio.IntBuffer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFWVulkan;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.vulkan.VK;
import org.lwjgl.vulkan.VK10;
import org.lwjgl.vulkan.VkApplicationInfo;
import org.lwjgl.vulkan.VkInstance;
import org.lwjgl.vulkan.VkInstanceCreateInfo;
import org.lwjgl.vulkan.VkPhysicalDevice;
import org.lwjgl.vulkan.VkPhysicalDeviceProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HeliumVulkanRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("HeliumVulkan");

    /**
     * Set before detection runs, so bootstrap probes at most once per process whatever the
     * outcome.
     */
    private static boolean initialized;
    private static boolean surfaceSupported;
    private static boolean bindingPresent;
    private static boolean active;
    /**
     * Human-readable detection text, for example "API 1.2.3 on Some GPU" or a failure reason;
     * debugRendererLine parses the device name back out of it.
     */
    private static String status = "not initialized";
    private static String apiVersion = "unknown";

    private HeliumVulkanRenderer() {
    }

    public static synchronized void bootstrap() {
        if (initialized) {
            return;
        }

        initialized = true;
        Detection detection = detect();
        surfaceSupported = detection.surfaceSupported;
        bindingPresent = detection.bindingPresent;
        active = false;
        apiVersion = detection.apiVersion;
        status = detection.status;

        // bindingPresent is true whenever the loader version query succeeded, even if no device
        // was found; status then holds only the API text.
        if (bindingPresent) {
            LOGGER.info("{} Vulkan backend label active: {}", HeliumBranding.displayName(), status);
            return;
        }

        LOGGER.info("{} Vulkan backend unavailable: {}", HeliumBranding.displayName(), status);
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isSurfaceSupported() {
        return surfaceSupported;
    }

    public static boolean isBindingPresent() {
        return bindingPresent;
    }

    public static String statusLine() {
        bootstrap();
        // The prefix tells apart a found binding from a failed one, since both kinds of status are
        // free text.
        return bindingPresent ? "vulkan renderer " + status : "vulkan unavailable " + status;
    }

    public static String apiVersion() {
        bootstrap();
        return apiVersion;
    }

    public static String debugRendererLine(String originalLine) {
        bootstrap();
        if (!bindingPresent) {
            return originalLine;
        }

        // Worked example: status "API 1.2.3 on Some GPU" keeps the text after " on ", giving "Some
        // GPU"; a ';' cuts off any trailing detail; a status of just "API 1.2.3" has no " on ",
        // still starts with "API " and is blanked, so only the version is shown.
        String device = status;
        int deviceMarker = device.indexOf(" on ");
        if (deviceMarker >= 0) {
            device = device.substring(deviceMarker + 4);
        }
        int detailMarker = device.indexOf(';');
        if (detailMarker >= 0) {
            device = device.substring(0, detailMarker);
        }
        if (device.startsWith("API ")) {
            device = "";
        }

        // The version carries its own leading space so an unknown version leaves no double space,
        // giving for example "<name> Vulkan Renderer 1.2.3 - Some GPU".
        String version = "unknown".equals(apiVersion) ? "" : " " + apiVersion;
        return HeliumBranding.displayName() + " Vulkan Renderer" + version + (device.isBlank() ? "" : " - " + device);
    }

    public static String debugBackendName(String originalName) {
        bootstrap();
        return bindingPresent ? HeliumBranding.displayName() + " Vulkan Renderer" : originalName;
    }

    public static String debugBackendVersion(String originalVersion) {
        bootstrap();
        // Falls back to the caller's text when the loader was found but its version could not be
        // read.
        return bindingPresent && !"unknown".equals(apiVersion) ? apiVersion : originalVersion;
    }

    /**
     * GLFW support is checked first; without it no Vulkan call is made, and both flags are
     * reported false.
     */
    private static Detection detect() {
        boolean glfwSupported = detectGlfwVulkanSupport();
        if (!glfwSupported) {
            return new Detection(false, false, "unknown", "GLFW surface unsupported");
        }

        // probePrimaryDevice folds its own failures into a DeviceProbe, so this catch mainly
        // covers the loader version query; a failure here leaves surfaceSupported true and
        // bindingPresent false.
        try {
            int loaderVersion = VK.getInstanceVersionSupported();
            String versionText = formatVulkanVersion(loaderVersion);
            DeviceProbe probe = probePrimaryDevice();
            // A device probe that is not ready reports only the API version; its status text is
            // not added to the detail.
            String detail = probe.ready ? "API " + versionText + " on " + probe.deviceName : "API " + versionText;
            return new Detection(true, true, versionText, detail);
        } catch (Throwable throwable) {
            return new Detection(true, false, "unknown", "Vulkan probe failed: " + shortMessage(throwable));
        }
    }

    /**
     * Any throwable from the native call, including linkage errors, is treated as no surface
     * support.
     */
    private static boolean detectGlfwVulkanSupport() {
        try {
            return GLFWVulkan.glfwVulkanSupported();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * All structs live in this stack frame. Once an instance exists, the finally block destroys it
     * on every return path, including early failure returns.
     */
    private static DeviceProbe probePrimaryDevice() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // GLFW's required surface extensions are enabled so the instance matches what a window
            // surface would need; a null or empty list means GLFW cannot give such a surface.
            PointerBuffer requiredExtensions = GLFWVulkan.glfwGetRequiredInstanceExtensions();
            if (requiredExtensions == null || requiredExtensions.remaining() == 0) {
                return new DeviceProbe(false, "", "missing GLFW Vulkan surface extensions");
            }

            VkApplicationInfo appInfo = VkApplicationInfo.calloc(stack)
                    .sType(VK10.VK_STRUCTURE_TYPE_APPLICATION_INFO)
                    .pApplicationName(stack.UTF8(HeliumBranding.displayName()))
                    .pEngineName(stack.UTF8(HeliumBranding.displayName() + " Internal Renderer"))
                    .apiVersion(VK10.VK_API_VERSION_1_0);

            VkInstanceCreateInfo createInfo = VkInstanceCreateInfo.calloc(stack)
                    .sType(VK10.VK_STRUCTURE_TYPE_INSTANCE_CREATE_INFO)
                    .pApplicationInfo(appInfo)
                    .ppEnabledExtensionNames(requiredExtensions);

            PointerBuffer instancePointer = stack.mallocPointer(1);
            int result = VK10.vkCreateInstance(createInfo, null, instancePointer);
            if (result != VK10.VK_SUCCESS) {
                return new DeviceProbe(false, "", "vkCreateInstance " + vkResult(result));
            }

            // LWJGL uses the create info to load the instance-level function pointers that the
            // calls below depend on.
            VkInstance instance = new VkInstance(instancePointer.get(0), createInfo);
            try {
                // Two-call enumeration: the first call with a null buffer only fills the count,
                // and the second fills a buffer of that size.
                IntBuffer deviceCount = stack.ints(0);
                result = VK10.vkEnumeratePhysicalDevices(instance, deviceCount, null);
                if (result != VK10.VK_SUCCESS) {
                    return new DeviceProbe(false, "", "vkEnumeratePhysicalDevices " + vkResult(result));
                }
                if (deviceCount.get(0) <= 0) {
                    return new DeviceProbe(false, "", "no Vulkan physical device");
                }

                PointerBuffer devices = stack.mallocPointer(deviceCount.get(0));
                result = VK10.vkEnumeratePhysicalDevices(instance, deviceCount, devices);
                if (result != VK10.VK_SUCCESS) {
                    return new DeviceProbe(false, "", "vkEnumeratePhysicalDevices " + vkResult(result));
                }

                // Only the first enumerated device is inspected; devices are not ranked.
                VkPhysicalDevice device = new VkPhysicalDevice(devices.get(0), instance);
                VkPhysicalDeviceProperties properties = VkPhysicalDeviceProperties.malloc(stack);
                VK10.vkGetPhysicalDeviceProperties(device, properties);
                String deviceName = properties.deviceNameString();
                if (deviceName == null || deviceName.isBlank()) {
                    deviceName = "Vulkan GPU";
                }

                return new DeviceProbe(true, deviceName, "ready");
            } finally {
                VK10.vkDestroyInstance(instance, null);
            }
        } catch (Throwable throwable) {
            return new DeviceProbe(false, "", shortMessage(throwable));
        }
    }

    /**
     * Unpacks the Vulkan version layout: major in the top bits, minor in 10 bits, patch in 12
     * bits. Example: 4202499 = (1<<22) + (2<<12) + 3 gives "1.2.3".
     */
    private static String formatVulkanVersion(int version) {
        int major = version >>> 22;
        int minor = (version >>> 12) & 0x3FF;
        int patch = version & 0xFFF;
        return major + "." + minor + "." + patch;
    }

    /**
     * Names four failure codes that creation and enumeration can return; any other code is shown
     * as its number.
     */
    private static String vkResult(int result) {
        if (result == VK10.VK_ERROR_INCOMPATIBLE_DRIVER) {
            return "VK_ERROR_INCOMPATIBLE_DRIVER";
        }
        if (result == VK10.VK_ERROR_EXTENSION_NOT_PRESENT) {
            return "VK_ERROR_EXTENSION_NOT_PRESENT";
        }
        if (result == VK10.VK_ERROR_LAYER_NOT_PRESENT) {
            return "VK_ERROR_LAYER_NOT_PRESENT";
        }
        if (result == VK10.VK_ERROR_INITIALIZATION_FAILED) {
            return "VK_ERROR_INITIALIZATION_FAILED";
        }
        return Integer.toString(result);
    }

    /**
     * Uses the class simple name when there is no message, and caps the text at 80 characters so
     * status lines stay short.
     */
    private static String shortMessage(Throwable throwable) {
        String message = throwable.getMessage();
        if (message == null || message.isBlank()) {
            message = throwable.getClass().getSimpleName();
        }
        return message.length() > 80 ? message.substring(0, 80) : message;
    }

    private record Detection(boolean surfaceSupported, boolean bindingPresent, String apiVersion, String status) {
    }

    private record DeviceProbe(boolean ready, String deviceName, String status) {
    }
}
