/*
 * Keeps named folders of named palettes, each palette a list of packed int colors, and reads or
 * writes the whole tree as pretty-printed JSON through Gson. load returns the parsed store when
 * the file yields at least one folder. Otherwise it returns a new store seeded with one "Default"
 * folder holding a "Basics" palette. getFolders hands out the live list, so edits made through it
 * are what save writes later.
 */
package org.norteto.helium.client.palette;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

//? if >=1.21.9 {
public final class HeliumPaletteStore {

    public static final class Palette {
        public String name = "Palette";
        public List<Integer> colors = new ArrayList<>();

        public Palette() {}

        public Palette(String name) {
            this.name = name;
        }
    }

    public static final class Folder {
        public String name = "Folder";
        public List<Palette> palettes = new ArrayList<>();

        public Folder() {}

        public Folder(String name) {
            this.name = name;
        }
    }

    private final List<Folder> folders = new ArrayList<>();

    public List<Folder> getFolders() {
        return folders;
    }

    /**
     * Names match case-insensitively, so asking for "default" returns an existing "Default"
     * folder; only when nothing matches is a folder with the given spelling appended.
     */
    public Folder getOrCreateFolder(String name) {
        for (Folder folder : folders) {
            if (folder.name.equalsIgnoreCase(name)) return folder;
        }
        Folder folder = new Folder(name);
        folders.add(folder);
        return folder;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static HeliumPaletteStore load(Path path) {
        HeliumPaletteStore store = new HeliumPaletteStore();
        // A null or missing path is not an error; it yields the seeded default store.
        if (path == null || !Files.exists(path)) {
            store.ensureDefault();
            return store;
        }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            HeliumPaletteStore loaded = GSON.fromJson(json, HeliumPaletteStore.class);
            // A file that parses to null, or to a store with no folders, falls through to the
            // seeded default, as does any exception while reading or parsing.
            if (loaded != null && !loaded.folders.isEmpty()) {
                return loaded;
            }
        } catch (Exception ignored) {
        }
        store.ensureDefault();
        return store;
    }

    /**
     * Does nothing for a null path; parent directories are created before writing, and
     * IOExceptions are swallowed, so the caller gets no signal when a save fails.
     */
    public void save(Path path) {
        if (path == null) return;
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    private void ensureDefault() {
        // Seeds only an empty store, so calling this on loaded data never adds a second default
        // folder.
        if (!folders.isEmpty()) return;
        Folder folder = new Folder("Default");
        Palette palette = new Palette("Basics");
        palette.colors.add(0xFFFFFFFF);
        palette.colors.add(0xFF000000);
        palette.colors.add(0xFFFF0000);
        palette.colors.add(0xFF00FF00);
        palette.colors.add(0xFF0000FF);
        palette.colors.add(0xFFFFFF00);
        palette.colors.add(0xFFFF00FF);
        palette.colors.add(0xFF00FFFF);
        folder.palettes.add(palette);
        folders.add(folder);
    }

}
//?}
