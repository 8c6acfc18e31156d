// Stand-in for Minecraft's ReloadableResourceManager: the client's resource manager. It reads the
// files of the class path's assets/ and, over them, of the folder packs in
// <gameDir>/resourcepacks/ (a folder with a pack.mcmeta; packs later by name win). Nothing is
// cached, so a file written into a pack is found by the next call.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
    private final Path packDirectory;

    public ReloadableResourceManager(Path packDirectory) {
        this.packDirectory = packDirectory;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        String name = "assets/" + id.getNamespace() + "/" + id.getPath();
        // Every folder pack in the directory is read, selected or not, and zip packs are never
        // read. Minecraft reads only the selected packs, folder or zip, in their selection order
        // rather than by name.
        List<Path> packs = folderPacks();
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve(name);
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(() -> Files.newInputStream(file)));
            }
        }
        URL url = ReloadableResourceManager.class.getClassLoader().getResource(name);
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }

    @Override
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ReloadableResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem jar;
                    try {
                        jar = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ex) {
                        jar = null;
                    }
                    try {
                        Path assets = (jar != null ? jar : FileSystems.getFileSystem(uri)).provider().getPath(uri);
                        list(assets, folder, filter, found, false);
                    } finally {
                        if (jar != null) {
                            jar.close();
                        }
                    }
                } else {
                    list(Path.of(uri), folder, filter, found, false);
                }
            }
            for (Path pack : folderPacks()) {
                list(pack.resolve("assets"), folder, filter, found, true);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
        return found;
    }

    /** Adds the files under assets/<namespace>/<folder>/; a class path file opens through its id. */
    private void list(Path assets, String folder, Predicate<Identifier> filter, Map<Identifier, Resource> found, boolean pack)
            throws IOException {
        if (!Files.isDirectory(assets)) {
            return;
        }
        List<Path> namespaces;
        try (Stream<Path> children = Files.list(assets)) {
            namespaces = children.filter(Files::isDirectory).toList();
        }
        for (Path namespaceDir : namespaces) {
            String namespace = namespaceDir.getFileName().toString().replace("/", "");
            Path root = namespaceDir.resolve(folder);
            if (!Files.isDirectory(root)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(Files::isRegularFile).toList();
            }
            for (Path file : files) {
                String path = folder + "/" + root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                Identifier id = Identifier.tryParse(namespace + ":" + path);
                if (id == null || !filter.test(id)) {
                    continue;
                }
                if (pack) {
                    found.put(id, new Resource(() -> Files.newInputStream(file)));
                } else {
                    String name = "assets/" + namespace + "/" + path;
                    found.put(id, new Resource(() -> openClassPath(name)));
                }
            }
        }
    }

    private static InputStream openClassPath(String name) throws IOException {
        InputStream in = ReloadableResourceManager.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Not on the class path: " + name);
        }
        return in;
    }

    /** The folder packs of the pack directory, sorted by name. */
    private List<Path> folderPacks() {
        List<Path> packs = new ArrayList<>();
        if (!Files.isDirectory(packDirectory)) {
            return packs;
        }
        try (Stream<Path> children = Files.list(packDirectory)) {
            children.filter(dir -> Files.isRegularFile(dir.resolve("pack.mcmeta"))).sorted().forEach(packs::add);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return packs;
    }
}
