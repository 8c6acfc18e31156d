// Stand-in for Fabric Loader's FabricLoader: only what the mod calls. It knows the mods whose
// fabric.mod.json is on the class path or inside a jar in <gameDir>/mods, plus the built-in
// "minecraft" and "java" mods. The game directory is the working directory, or the folder named
// by the system property fabric.gameDir (tests point it at a temporary folder).
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ContactInformation;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    public static final String GAME_VERSION = "26.1";
    private static final FabricLoader INSTANCE = new FabricLoader();

    private List<Mod> mods;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Paths.get(System.getProperty("fabric.gameDir", "")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    public Optional<ModContainer> getModContainer(String id) {
        // Mods sharing an id are all kept here, and the first found wins (built-ins, then the
        // class path, then mods-folder jars by name); the real loader never loads two mods with
        // one id.
        return mods().stream().filter(mod -> mod.id.equals(id)).map(mod -> (ModContainer) mod).findFirst();
    }

    public Collection<ModContainer> getAllMods() {
        return new ArrayList<>(mods());
    }

    /** Creates one instance per entrypoint class named under the key, in mod order. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (Mod mod : mods()) {
            for (String className : mod.entrypoints(key)) {
                try {
                    // Only a class name with an accessible no-argument constructor works here, and
                    // each call makes new instances; the real loader also takes Class::method and
                    // Class::field references and reuses one instance per entrypoint.
                    Object instance = Class.forName(className, true, mod.loader).getDeclaredConstructor().newInstance();
                    T entrypoint = type.cast(instance);
                    result.add(new EntrypointContainer<>() {
                        @Override
                        public T getEntrypoint() {
                            return entrypoint;
                        }

                        @Override
                        public ModContainer getProvider() {
                            return mod;
                        }
                    });
                } catch (ReflectiveOperationException | LinkageError ex) {
                    throw new RuntimeException("Could not create entrypoint " + className + " of " + mod.id, ex);
                }
            }
        }
        return result;
    }

    /**
     * Read once and cached; no dependency is checked, no jar nested in a mod is loaded, and a
     * missing id gives null, all of which the real loader handles.
     */
    private synchronized List<Mod> mods() {
        if (mods == null) {
            List<Mod> found = new ArrayList<>();
            // Unlike the real loader, there is no built-in "fabricloader" mod, so
            // isModLoaded("fabricloader") is false here.
            found.add(new Mod(builtin("minecraft", "Minecraft", GAME_VERSION), FabricLoader.class.getClassLoader()));
            found.add(new Mod(builtin("java", "Java", System.getProperty("java.version")), FabricLoader.class.getClassLoader()));
            try {
                ClassLoader loader = FabricLoader.class.getClassLoader();
                Enumeration<URL> urls = loader.getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        found.add(new Mod(parse(in), loader));
                    }
                }
                Path modsDir = getGameDir().resolve("mods");
                if (Files.isDirectory(modsDir)) {
                    try (Stream<Path> jars = Files.list(modsDir)) {
                        for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) {
                            try (ZipFile zip = new ZipFile(jar.toFile())) {
                                ZipEntry entry = zip.getEntry("fabric.mod.json");
                                if (entry != null) {
                                    // Each jar gets its own class loader over the stub's, so one
                                    // mods-folder jar cannot see another's classes, unlike the
                                    // real loader's single shared one.
                                    URLClassLoader jarLoader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, loader);
                                    found.add(new Mod(parse(zip.getInputStream(entry)), jarLoader));
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                throw new RuntimeException("Could not read the mods", ex);
            }
            mods = found;
        }
        return mods;
    }

    private static JsonObject builtin(String id, String name, String version) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "builtin");
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("version", version);
        return json;
    }

    private static JsonObject parse(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static final class Mod implements ModContainer, ModMetadata {
        private final JsonObject json;
        private final String id;
        private final ClassLoader loader;

        private Mod(JsonObject json, ClassLoader loader) {
            this.json = json;
            this.id = string("id");
            this.loader = loader;
        }

        private String string(String key) {
            JsonElement value = json.get(key);
            return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
        }

        private List<String> entrypoints(String key) {
            List<String> names = new ArrayList<>();
            JsonObject all = json.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                return names;
            }
            for (JsonElement element : all.getAsJsonArray(key)) {
                // The adapter named in an object entry is ignored here.
                names.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString());
            }
            return names;
        }

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getType() {
            String type = string("type");
            return type == null ? "fabric" : type;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Version getVersion() {
            String version = string("version");
            // The raw string, or null when the JSON has none; the real loader parses it into a
            // version and rejects a mod without one.
            return () -> version;
        }

        @Override
        public String getName() {
            String name = string("name");
            return name == null ? id : name;
        }

        @Override
        public String getDescription() {
            String description = string("description");
            return description == null ? "" : description;
        }

        @Override
        public ContactInformation getContact() {
            JsonObject contact = json.getAsJsonObject("contact");
            return key -> contact == null || !contact.has(key) ? Optional.empty() : Optional.of(contact.get(key).getAsString());
        }
    }
}
