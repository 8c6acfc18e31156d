// Stand-in for Minecraft's InputConstants: only what the mod calls. Keyboard keys are GLFW key
// codes, named "key.keyboard.<GLFW name>" ("key.keyboard.right.shift"); the names are read from
// the GLFW_KEY_ constants of LWJGL's GLFW class file (without loading GLFW's native library).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private static Map<Integer, String> glfwKeyNames;

    private InputConstants() {
    }

    /** The key with a name such as "key.keyboard.right.shift"; UNKNOWN when none has it. */
    public static Key getKey(String name) {
        for (Map.Entry<Integer, String> entry : glfwKeyNames().entrySet()) {
            if (name.equals(keyboardName(entry.getValue()))) {
                return Type.KEYSYM.getOrCreate(entry.getKey());
            }
        }
        // A name that matches no key gives UNKNOWN here, while Minecraft's getKey throws for a
        // name it cannot map.
        return UNKNOWN;
    }

    private static String keyboardName(String glfwName) {
        return "key.keyboard." + glfwName.toLowerCase(Locale.ROOT).replace('_', '.');
    }

    /** GLFW key code to the constant's name without GLFW_KEY_ ("RIGHT_SHIFT"), first name wins. */
    private static synchronized Map<Integer, String> glfwKeyNames() {
        if (glfwKeyNames == null) {
            Map<Integer, String> names = new LinkedHashMap<>();
            try (InputStream in = InputConstants.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                if (in != null) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                            if (name.startsWith("GLFW_KEY_") && value instanceof Integer code && !name.equals("GLFW_KEY_LAST")) {
                                names.putIfAbsent(code, name.substring("GLFW_KEY_".length()));
                            }
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                }
            } catch (IOException ex) {
                System.err.println("Could not read the GLFW key names: " + ex);
            }
            glfwKeyNames = names;
        }
        return glfwKeyNames;
    }

    public enum Type {
        /**
         * Only KEYSYM exists in this stub; Minecraft's Type also has SCANCODE and MOUSE.
         */
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value);
                keys.put(value, key);
            }
            return key;
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            String glfwName = value == -1 ? null : glfwKeyNames().get(value);
            this.name = glfwName == null ? "key.keyboard.unknown" : keyboardName(glfwName);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** The en_us name of the key when the language has one, otherwise made from its name. */
        public Component getDisplayName() {
            if (Language.getInstance().has(name)) {
                return Component.translatable(name);
            }
            String glfwName = glfwKeyNames().get(value);
            if (glfwName == null) {
                return Component.literal("Unknown");
            }
            StringBuilder words = new StringBuilder();
            for (String word : glfwName.split("_")) {
                if (!words.isEmpty()) {
                    words.append(' ');
                }
                words.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
            }
            return Component.literal(words.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
