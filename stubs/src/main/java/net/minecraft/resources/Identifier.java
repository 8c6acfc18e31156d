// Stand-in for Minecraft's Identifier: only what the mod calls. A namespace and a path, checked
// against the allowed characters ([a-z0-9_.-] and, in the path, also '/').
package net.minecraft.resources;

public final class Identifier {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            // Throws IllegalArgumentException here. Minecraft throws its own identifier exception,
            // which extends RuntimeException, so a catch for that type does not match this one.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** Returns null when the text is not a valid identifier. */
    public static Identifier tryParse(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (namespace.isEmpty()) {
            namespace = DEFAULT_NAMESPACE;
        }
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    private static boolean isValidNamespace(String namespace) {
        if (namespace == null || namespace.isEmpty()) {
            return false;
        }
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidPath(String path) {
        if (path == null) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/')) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
