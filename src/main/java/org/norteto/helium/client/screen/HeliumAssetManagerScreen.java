/*
 * Builds a client screen listing resource packs, shader packs and profile files from their
 * folders, each entry with an open button and a delete button. Every rebuild clears all widgets
 * and lays them out again from the top, with each group's builder returning the y where the next
 * group starts. Deleting a resource pack first removes it from the selected packs if it is
 * enabled, then deletes it, then starts a resource reload; reloadFuture keeps a second reload from
 * starting while one started here is still pending. Status messages go to the player's chat, so
 * nothing is shown when there is no player.
 */
package org.norteto.helium.client.screen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.Util;

import org.norteto.helium.client.HeliumReloadManager;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumAssetManagerScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;
    private static final int SECTION_GAP = 10;
    private static final int PRIMARY_WIDTH = 214;
    private static final int ACTION_WIDTH = 104;
    /**
     * Equals PRIMARY_WIDTH + 6 + ACTION_WIDTH (214 + 6 + 104), so an entry's open and delete
     * buttons together span the same width as the full-width rows.
     */
    private static final int TOTAL_WIDTH = 324;

    private final Screen parent;
    /**
     * Non-null while a reload started by triggerReload is running; set back to null once it
     * completes.
     */
    private CompletableFuture<Void> reloadFuture;

    public HeliumAssetManagerScreen(Screen parent) {
        super(Component.literal("Asset Manager"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        rebuildAssetRows();
    }

    @Override
    protected String getPanelTag() {
        return "Assets";
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    private void rebuildAssetRows() {
        // Refresh and delete callbacks call this method again, so old widgets must go first or
        // each rebuild would stack duplicate buttons.
        clearWidgets();

        // Centers the 324-wide column, e.g. width 854 gives 427 - 162 = 265.
        int buttonX = this.width / 2 - TOTAL_WIDTH / 2;
        int y = this.height / 6 - 12;

        addRenderableWidget(Button.builder(Component.literal("Refresh Asset List"), button -> rebuildAssetRows())
                .bounds(buttonX, y, TOTAL_WIDTH, BUTTON_HEIGHT)
                .build());
        y += ROW_HEIGHT;

        // Each call returns the y just below its group, so the order of these calls is the
        // vertical order on screen.
        y = addGroup(y, buttonX, AssetGroup.RESOURCE_PACKS);
        y = addGroup(y, buttonX, AssetGroup.SHADER_PACKS);
        y = addGroup(y, buttonX, AssetGroup.PROFILES);

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                .bounds(buttonX, y, TOTAL_WIDTH, BUTTON_HEIGHT)
                .build());
        finishLayout();
    }

    private int addGroup(int y, int buttonX, AssetGroup group) {
        // The folder is read again on every rebuild, so counts and rows match the disk at that
        // moment.
        List<ManagedEntry> entries = listEntries(group);
        addStaticRow(buttonX, y, group.headerLabel(entries.size()));
        y += ROW_HEIGHT;

        addRenderableWidget(Button.builder(Component.literal(group.folderLabel), button -> openFolder(group.root()))
                .bounds(buttonX, y, TOTAL_WIDTH, BUTTON_HEIGHT)
                .build());
        y += ROW_HEIGHT;

        // With no entries a group takes header 24 + folder 24 + empty label 24 + gap 10 = 82
        // pixels.
        if (entries.isEmpty()) {
            addStaticRow(buttonX, y, "No " + group.emptyLabel + " found");
            return y + ROW_HEIGHT + SECTION_GAP;
        }

        for (ManagedEntry entry : entries) {
            addRenderableWidget(Button.builder(Component.literal(entry.openLabel()), button -> openPath(entry.path()))
                    .bounds(buttonX, y, PRIMARY_WIDTH, BUTTON_HEIGHT)
                    .build());
            // The delete button sits 6 pixels right of the 214-wide open button, on the same row.
            addRenderableWidget(Button.builder(Component.literal(entry.deleteLabel()), button -> deleteEntry(entry))
                    .bounds(buttonX + PRIMARY_WIDTH + 6, y, ACTION_WIDTH, BUTTON_HEIGHT)
                    .build());
            y += ROW_HEIGHT;
        }
        // With two entries the group takes 24 + 24 + 2 * 24 + 10 = 106 pixels.
        return y + SECTION_GAP;
    }

    // Inactive full-width button used as a text label row.
    private void addStaticRow(int buttonX, int y, String label) {
        Button row = Button.builder(Component.literal(label), button -> {
            })
                .bounds(buttonX, y, TOTAL_WIDTH, BUTTON_HEIGHT)
                .build();
        // Inactive, so clicks do nothing; the empty handler above is never meaningful.
        row.active = false;
        addRenderableWidget(row);
    }

    private List<ManagedEntry> listEntries(AssetGroup group) {
        Path root = group.root();
        // A missing folder lists as empty; the group's folder button creates it.
        if (!Files.exists(root)) {
            return List.of();
        }

        List<ManagedEntry> entries = new ArrayList<>();
        // Lists one level only, without descending into subfolders; try-with-resources closes the
        // directory stream.
        try (Stream<Path> stream = Files.list(root)) {
            // Sorted by lower-cased file name, so "b.zip" comes before "C.zip".
            stream.filter(path -> group.accepts(path))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .forEach(path -> entries.add(new ManagedEntry(group, path)));
        } catch (IOException ignored) {
        }
        // If opening the listing throws an IOException, the list is returned empty.
        return entries;
    }

    private void openFolder(Path path) {
        try {
            // Creating the folder first lets the folder button work even before the folder exists.
            Files.createDirectories(path);
            Util.getPlatform().openFile(path.toFile());
            showStatus("Opened " + path.getFileName() + ".");
        } catch (Exception ignored) {
            showStatus("Failed to open " + path.toAbsolutePath() + ".");
        }
    }

    private void openPath(Path path) {
        try {
            if (Files.isDirectory(path)) {
                Files.createDirectories(path);
            }
            Util.getPlatform().openFile(path.toFile());
            showStatus("Opened " + path.getFileName() + ".");
        } catch (Exception ignored) {
            showStatus("Failed to open " + path.getFileName() + ".");
        }
    }

    private void deleteEntry(ManagedEntry entry) {
        // Both paths are absolute and normalized so ".." segments cannot escape the root;
        // startsWith compares whole path elements, e.g. resourcepacks/../options.txt normalizes to
        // a sibling of the root and is refused.
        Path root = entry.group().root().toAbsolutePath().normalize();
        Path target = entry.path().toAbsolutePath().normalize();
        if (!target.startsWith(root)) {
            showStatus("Refusing to delete outside " + root + ".");
            return;
        }
        // The entry vanished since the last listing; rebuilding drops its stale row.
        if (!Files.exists(target)) {
            showStatus(entry.group().itemLabel + " not found.");
            rebuildAssetRows();
            return;
        }

        boolean resourceReload = false;
        try {
            // Only resource packs are deselected, and this happens before deletion so the
            // repository stops selecting the pack.
            if (entry.group() == AssetGroup.RESOURCE_PACKS) {
                resourceReload = disableResourcePackIfEnabled(target.getFileName().toString());
            }
            deletePath(target);
            if (resourceReload) {
                triggerReload("Removing resource pack...");
            }
            showStatus(entry.group().itemLabel + " deleted: " + entry.path().getFileName() + ".");
            rebuildAssetRows();
        } catch (IOException ignored) {
            // The pack was already deselected, so the reload still runs even though deletion
            // failed; the rows are not rebuilt here.
            if (resourceReload) {
                triggerReload("Removing resource pack...");
            }
            showStatus("Delete failed for " + entry.path().getFileName() + ".");
        }
    }

    private boolean disableResourcePackIfEnabled(String packId) {
        Minecraft client = this.minecraft;
        if (client == null || packId == null || packId.isBlank()) {
            return false;
        }

        PackRepository manager = client.getResourcePackRepository();
        // Refreshes the repository's available packs so the id lookup below sees current files.
        manager.reload();
        String profileId = resolvePackProfileId(manager, packId);
        if (profileId == null) {
            return false;
        }

        List<String> enabled = new ArrayList<>(manager.getSelectedIds());
        // remove returns false when the pack is not selected, in which case no reload is needed.
        if (!enabled.remove(profileId)) {
            return false;
        }

        // Returning true tells deleteEntry that the selection changed and a reload must follow.
        manager.setSelected(enabled);
        return true;
    }

    // Packs loaded from the resourcepacks folder are registered with a "file/" prefix.
    private String resolvePackProfileId(PackRepository manager, String packId) {
        if (manager == null || packId == null || packId.isBlank()) {
            return null;
        }
        // The bare name is tried first, then the prefixed id, e.g. "Foo.zip" then "file/Foo.zip";
        // null means neither is a known pack.
        if (manager.isAvailable(packId)) {
            return packId;
        }

        String fileProfileId = "file/" + packId;
        return manager.isAvailable(fileProfileId) ? fileProfileId : null;
    }

    private void triggerReload(String status) {
        Minecraft client = this.minecraft;
        if (client == null) {
            return;
        }
        // While a reload from this screen is pending, a new request starts nothing and only
        // reports that it is waiting.
        if (reloadFuture != null && !reloadFuture.isDone()) {
            showStatus("Waiting for the current reload to finish.");
            return;
        }

        HeliumReloadManager.suppressNextReloadOverlay();
        reloadFuture = client.reloadResourcePacks();
        reloadFuture.whenComplete((ignored, throwable) -> {
            Minecraft current = this.minecraft;
            if (current != null) {
                // The future may complete off the client thread, so the field is cleared on the
                // client thread when a client exists.
                current.execute(() -> reloadFuture = null);
            } else {
                reloadFuture = null;
            }
        });
        showStatus(status);
    }

    private void deletePath(Path target) throws IOException {
        if (Files.isDirectory(target)) {
            // Reverse order deletes children before their parent directories.
            try (Stream<Path> paths = Files.walk(target)) {
                // Reverse ordering puts "a/b/c" before "a/b" before "a", so directories are empty
                // when their turn comes.
                paths.sorted(Comparator.reverseOrder())
                        .forEach(path -> {
                            try {
                                Files.deleteIfExists(path);
                            } catch (IOException ex) {
                                // The lambda cannot throw a checked exception; it is wrapped here
                                // and unwrapped below so callers see the IOException.
                                throw new RuntimeException(ex);
                            }
                        });
            } catch (RuntimeException ex) {
                if (ex.getCause() instanceof IOException ioEx) {
                    throw ioEx;
                }
                throw ex;
            }
            return;
        }
        // A file that vanished in the meantime is not an error.
        Files.deleteIfExists(target);
    }

    private void showStatus(String message) {
        // Without a player, for example on the title screen, messages are dropped silently.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.literal(message));
        }
    }

    @Environment(EnvType.CLIENT)
    private enum AssetGroup {
        /**
         * Arguments are the header title, the folder button label, the text in "No ... found", and
         * the item name used in buttons and status messages.
         */
        RESOURCE_PACKS("Resource Packs", "Open Resource Packs Folder", "resource packs", "Resource Pack"),
        SHADER_PACKS("Shader Packs", "Open Shader Packs Folder", "shader packs", "Shader Pack"),
        PROFILES("Helium Profiles", "Open Profiles Folder", "profile files", "Profile");

        private final String title;
        private final String folderLabel;
        private final String emptyLabel;
        private final String itemLabel;

        AssetGroup(String title, String folderLabel, String emptyLabel, String itemLabel) {
            this.title = title;
            this.folderLabel = folderLabel;
            this.emptyLabel = emptyLabel;
            this.itemLabel = itemLabel;
        }

        private Path root() {
            return switch (this) {
                // Both pack folders are resolved under the game directory.
                case RESOURCE_PACKS -> FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
                case SHADER_PACKS -> FabricLoader.getInstance().getGameDir().resolve("shaderpacks");
                case PROFILES -> HeliumConfigManager.getProfilesDir();
            };
        }

        private boolean accepts(Path path) {
            if (path == null || path.getFileName() == null) {
                return false;
            }

            String name = path.getFileName().toString().trim();
            // Names are trimmed first; empty names and names starting with "." are skipped.
            if (name.isEmpty() || name.startsWith(".")) {
                return false;
            }

            String lower = name.toLowerCase(Locale.ROOT);
            return switch (this) {
                // Directories and .zip files in any letter case are listed.
                case RESOURCE_PACKS, SHADER_PACKS -> Files.isDirectory(path) || lower.endsWith(".zip");
                case PROFILES -> Files.isDirectory(path) || lower.endsWith(".json") || lower.endsWith(".txt");
            };
        }

        private String headerLabel(int count) {
            // Count 1 gives "Resource Packs | 1 item"; 0 or 3 give "items".
            return title + " | " + count + " item" + (count == 1 ? "" : "s");
        }
    }

    @Environment(EnvType.CLIENT)
    private record ManagedEntry(AssetGroup group, Path path) {
        private String openLabel() {
            return "Open " + group.itemLabel + ": " + shorten(path.getFileName().toString(), 26);
        }

        private String deleteLabel() {
            return "Delete " + group.itemLabel;
        }

        private static String shorten(String text, int maxLength) {
            if (text == null || text.length() <= maxLength) {
                // A null name becomes "", and names within the limit are returned as is.
                return text == null ? "" : text;
            }
            // For maxLength 26, keep = max(6, 23 / 2) = 11, so a 30-character name becomes its
            // first 11 characters, "...", then its last 11, 25 characters in all.
            int keep = Math.max(6, (maxLength - 3) / 2);
            return text.substring(0, keep) + "..." + text.substring(text.length() - keep);
        }
    }
}
