// Stand-in for Minecraft's Language: only what the other stand-ins call. It holds the en_us names
// that Component.translatable looks up, read from every assets/<namespace>/lang/en_us.json on the
// class path (each namespace listed in assets/, in class path order; a later file does not
// replace a key an earlier one set).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;

    private final Map<String, String> names;

    private Language(Map<String, String> names) {
        this.names = names;
    }

    public static synchronized Language getInstance() {
        // The names are loaded once, on first use, and never replaced. Minecraft instead swaps the
        // instance through Language.inject on every resource reload.
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return names.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return names.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> names = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (String namespace : namespaces(loader)) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                        if (!root.isJsonObject()) {
                            continue;
                        }
                        for (Map.Entry<String, JsonElement> entry : ((JsonObject) root).entrySet()) {
                            if (entry.getValue().isJsonPrimitive()) {
                                // The first file that sets a key keeps it. Minecraft does the
                                // reverse, where a resource pack loaded later overrides the keys
                                // set before it.
                                names.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            System.err.println("Could not read the language files: " + ex);
        }
        return names;
    }

    /** The folder names under every assets/ directory of the class path (folders and jars). */
    private static Set<String> namespaces(ClassLoader loader) throws IOException {
        Set<String> namespaces = new LinkedHashSet<>();
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            try {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        list(jar.provider().getPath(uri), namespaces);
                    } catch (java.nio.file.FileSystemAlreadyExistsException ex) {
                        list(FileSystems.getFileSystem(uri).provider().getPath(uri), namespaces);
                    }
                } else {
                    list(Path.of(uri), namespaces);
                }
            } catch (java.net.URISyntaxException ex) {
                throw new IOException(ex);
            }
        }
        return namespaces;
    }

    private static void list(Path assets, Set<String> namespaces) throws IOException {
        try (Stream<Path> children = Files.list(assets)) {
            children.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString().replace("/", "")));
        }
    }
}
