// Stand-in for Minecraft's OptionsScreen: only what the mod calls, and the screen's title, a few
// of the vanilla option buttons and a Done button at the bottom centre that returns to the
// screen it was opened from. The stand-in has none of their sub-screens, so those are inactive.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private static final String[] SUB_SCREENS = {"options.video", "options.controls", "options.sounds", "options.resourcepack"};

    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        int top = height / 6 + 24;
        for (int i = 0; i < SUB_SCREENS.length; i++) {
            int x = i % 2 == 0 ? width / 2 - 155 : width / 2 + 5;
            Button button = Button.builder(Component.translatable(SUB_SCREENS[i]), pressed -> {
            }).bounds(x, top + i / 2 * 24, 150, 20).build();
            button.active = false;
            addRenderableWidget(button);
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
    }

    /** Leaving the screen writes the options to options.txt. */
    @Override
    public void removed() {
        options.save();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
