// Stand-in for Minecraft's PackRepository: only what the mod calls (and the pack screen and the
// options). The available packs are "vanilla" and "file/<name>" for each folder pack (a folder with
// a pack.mcmeta) and each .zip in the pack directory, found again by reload(); the selected ones
// are kept in order, "vanilla" first.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    private final Path packDirectory;
    private final List<String> available = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path packDirectory, Collection<String> selectedIds) {
        this.packDirectory = packDirectory;
        reload();
        setSelected(selectedIds);
    }

    /** Looks at the pack directory again; selected packs that are gone are dropped. */
    public void reload() {
        available.clear();
        // Only vanilla and the packs in the pack directory are offered. Minecraft's client
        // repository also lists its built-in optional packs, such as programmer art.
        available.add("vanilla");
        if (Files.isDirectory(packDirectory)) {
            try (Stream<Path> children = Files.list(packDirectory)) {
                children.filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta")) || p.getFileName().toString().endsWith(".zip"))
                        .map(p -> "file/" + p.getFileName())
                        .sorted()
                        .forEach(available::add);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        selected.retainAll(available);
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available);
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Selects the available packs among the ids, in their order; "vanilla" always stays first. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        selected.add("vanilla");
        for (String id : ids) {
            if (available.contains(id) && !selected.contains(id)) {
                selected.add(id);
            }
        }
    }

    public boolean isAvailable(String id) {
        return available.contains(id);
    }
}
