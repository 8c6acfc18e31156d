// Stand-in for Minecraft's PackSelectionScreen: only what the mod calls. One button per available
// pack of the repository flips whether it is selected ("[x] file/My Pack"); Done hands the
// repository to the output and, unless the output opened another screen, closes this one.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        repository.reload();
        int y = 40;
        for (String id : repository.getAvailableIds()) {
            // The game shows the built-in pack as well, fixed in its place, while here it gets no
            // button at all, so it can never be toggled.
            if (id.equals("vanilla")) {
                continue;
            }
            boolean on = repository.getSelectedIds().contains(id);
            addRenderableWidget(Button.builder(Component.literal((on ? "[x] " : "[ ] ") + id), button -> {
                List<String> ids = new ArrayList<>(repository.getSelectedIds());
                if (!ids.remove(id)) {
                    ids.add(id);
                }
                repository.setSelected(ids);
                rebuildWidgets();
            }).bounds(width / 2 - 150, y, 300, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        // The game has a button that opens this folder, while here its path is only drawn as grey
        // text under the title.
        graphics.centeredText(font, Component.literal(packDir.toString()), width / 2, 24, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        output.accept(repository);
        if (minecraft.screen == this) {
            super.onClose();
        }
    }
}
