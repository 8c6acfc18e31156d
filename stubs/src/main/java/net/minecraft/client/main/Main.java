// Stand-in for the game's start: loads the mods through fabric.mod.json as Fabric Loader would,
// calls the "main" then the "client" entrypoints, fires client-started, opens the Options
// screen, then reads the player's input as lines on standard input (a console: `options`,
// `screen`, `frame`, `click`, `drag`, `scroll`, `key`, `type`, `tick`, `join`, `hold`, `quit`)
// and prints what the screen shows and what each line added (sounds, action-bar messages,
// particles). It runs in the game directory (run/ for the README's start). Mouse positions are
// GUI pixels. With -Dfabric-api.datagen (and -Dfabric-api.datagen.output-dir) it runs the
// "fabric-datagen" entrypoints after the "main" ones instead, prints their packs and exits, as
// Fabric's data generation launch does.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final String COMMANDS = "options, screen, frame, click <label> | click <x> <y> (no screen: attack), drag <x1> <y1> <x2> <y2>, "
            + "scroll <x> <y> <amount>, key [ctrl+|shift+|alt+]<NAME> (F1: hide the GUI), type <text>, tick [n], join [survival|creative|adventure|spectator], hold <item id>, quit";
    private static final int DRAG_STEPS = 8;

    private static Minecraft client;
    private static double mouseX;
    private static double mouseY;
    private static Screen lastFrameScreen;
    private static List<GuiGraphicsExtractor.DrawnText> lastFrame;
    private static List<Identifier> lastFramePostEffects = List.of();
    private static int soundsShown;
    private static int messagesShown;
    private static int particlesShown;
    private static final List<InputConstants.Key> releaseAfterTick = new ArrayList<>();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The game's own Main reads its command-line options (such as the game directory, the user
        // and the window size) and then runs the window's frame loop, while here args is never
        // read and the game directory comes from FabricLoader.
        FabricLoader loader = FabricLoader.getInstance();
        Files.createDirectories(loader.getGameDir());
        System.out.println("Game directory: " + loader.getGameDir());
        for (EntrypointContainer<ModInitializer> entrypoint : loader.getEntrypointContainers("main", ModInitializer.class)) {
            entrypoint.getEntrypoint().onInitialize();
        }
        if (System.getProperty("fabric-api.datagen") != null) {
            runDataGenerators(loader);
            return;
        }
        for (EntrypointContainer<ClientModInitializer> entrypoint : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
            entrypoint.getEntrypoint().onInitializeClient();
        }
        client = Minecraft.getInstance();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.setScreen(new OptionsScreen(null, client.options));
        System.out.println("Screen: " + describe(client.screen));
        printAdded();
        System.out.println("Ready. Commands: " + COMMANDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The game draws frames as fast as the window allows and ticks twenty times a second on
        // its own, while here a frame is drawn only for frame, screen or a click by label, and the
        // game ticks only when a tick line asks for it.
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.isEmpty()) {
                continue;
            }
            if (command.equals("quit")) {
                break;
            }
            Screen before = client.screen;
            try {
                run(command);
            } catch (UsageException ex) {
                System.out.println("Error: " + ex.getMessage());
            } catch (RuntimeException | LinkageError ex) {
                System.out.println("Error in '" + command + "':");
                ex.printStackTrace(System.out);
            }
            if (!command.equals("screen") && !command.equals("frame")) {
                // Input changes what the next frame shows: `screen` and `click <label>` draw anew.
                lastFrame = null;
            }
            if (client.screen != before) {
                System.out.println("Screen: " + describe(client.screen));
            }
            printAdded();
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.out.println("Stopped.");
    }

    /** Each mod's data generator fills a generator on the output folder; its packs are printed. */
    private static void runDataGenerators(FabricLoader loader) throws IOException {
        String output = System.getProperty("fabric-api.datagen.output-dir");
        if (output == null) {
            throw new IllegalStateException("Data generation needs -Dfabric-api.datagen.output-dir=<folder>");
        }
        Path outputFolder = Files.createDirectories(Path.of(output).toAbsolutePath());
        for (EntrypointContainer<DataGeneratorEntrypoint> entrypoint : loader.getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class)) {
            FabricDataGenerator generator = new FabricDataGenerator(outputFolder, entrypoint.getProvider());
            entrypoint.getEntrypoint().onInitializeDataGenerator(generator);
            System.out.println("Data generator of " + generator.getModId() + ": " + generator.getPacks().size() + " pack(s)");
            for (FabricDataGenerator.Pack pack : generator.getPacks()) {
                System.out.println("  pack in " + pack.getOutputFolder());
            }
        }
        System.out.println("Data generation done.");
    }

    /** Prints what the last line added: the sounds played, action-bar messages and particles spawned. */
    private static void printAdded() {
        List<Identifier> sounds = client.getSoundManager().getPlayedSounds();
        sounds.subList(soundsShown, sounds.size()).forEach(id -> System.out.println("Sound: " + id));
        soundsShown = sounds.size();
        List<Component> messages = client.gui.getOverlayMessages();
        messages.subList(messagesShown, messages.size()).forEach(message -> System.out.println("Action bar: " + message.getString()));
        messagesShown = messages.size();
        List<ParticleOptions> particles = client.level == null ? List.of() : client.level.getAddedParticles();
        particlesShown = Math.min(particlesShown, particles.size());
        if (particles.size() > particlesShown) {
            List<String> names = new ArrayList<>();
            for (ParticleOptions particle : particles.subList(particlesShown, particles.size())) {
                names.add(particleName(particle));
            }
            System.out.println("Particles: " + String.join(", ", names));
        }
        particlesShown = particles.size();
    }

    /** The particle's type by its name in ParticleTypes ("minecraft:crit"). */
    private static String particleName(ParticleOptions particle) {
        for (Field field : ParticleTypes.class.getFields()) {
            try {
                if (field.get(null) == particle.getType()) {
                    return "minecraft:" + field.getName().toLowerCase(Locale.ROOT);
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return particle.getType().toString();
    }

    private static void run(String command) {
        String[] words = command.split("\\s+");
        String rest = command.substring(words[0].length()).trim();
        switch (words[0]) {
            case "options" -> client.setScreen(new OptionsScreen(client.screen, client.options));
            case "screen" -> printScreen();
            case "frame" -> printFrame(drawFrame());
            case "click" -> click(words, rest);
            case "drag" -> drag(number(words, 1), number(words, 2), number(words, 3), number(words, 4));
            case "scroll" -> scroll(number(words, 1), number(words, 2), number(words, 3));
            case "key" -> key(rest);
            case "type" -> type(rest);
            case "tick" -> tick(words.length > 1 ? (int) number(words, 1) : 1);
            case "join" -> join(rest);
            case "hold" -> hold(rest);
            default -> System.out.println("Unknown command: " + command + ". Commands: " + COMMANDS);
        }
    }

    private static double number(String[] words, int index) {
        if (index >= words.length) {
            throw new UsageException("Missing number " + index + " in: " + String.join(" ", words));
        }
        if (!isNumber(words[index])) {
            throw new UsageException("Not a number: " + words[index]);
        }
        return Double.parseDouble(words[index]);
    }

    private static String describe(Screen screen) {
        return screen == null ? "none" : screen.getClass().getName() + " \"" + text(screen.getTitle()) + "\"";
    }

    private static String text(Component component) {
        return component == null ? "" : component.getString();
    }

    /** Draws one frame (the open screen, or the HUD) and keeps its texts. */
    private static List<GuiGraphicsExtractor.DrawnText> drawFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
        int effectsBefore = client.getMainRenderTarget().getPostEffects().size();
        try {
            client.renderFrame(graphics, (int) mouseX, (int) mouseY);
        } finally {
            lastFrameScreen = client.screen;
            lastFrame = graphics.drawnTexts();
            List<Identifier> effects = client.getMainRenderTarget().getPostEffects();
            lastFramePostEffects = effects.subList(effectsBefore, effects.size());
        }
        return lastFrame;
    }

    /** The last frame's texts, drawing one first when none was drawn since the last input. */
    private static List<GuiGraphicsExtractor.DrawnText> currentFrame() {
        return lastFrame != null && lastFrameScreen == client.screen ? lastFrame : drawFrame();
    }

    private static void printFrame(List<GuiGraphicsExtractor.DrawnText> texts) {
        System.out.println("Frame (" + (client.screen == null ? "HUD" : client.screen.getClass().getSimpleName()) + "): "
                + texts.size() + " texts");
        for (GuiGraphicsExtractor.DrawnText drawn : texts) {
            System.out.printf(Locale.ROOT, "  text \"%s\" at %d %d #%08X%n", drawn.text(), drawn.x(), drawn.y(), drawn.color());
        }
        for (Identifier effect : lastFramePostEffects) {
            System.out.println("  post effect " + effect);
        }
    }

    private static void printScreen() {
        Screen screen = client.screen;
        System.out.println("Screen: " + describe(screen)
                + (screen == null ? "" : " " + screen.width + "x" + screen.height));
        if (screen != null) {
            for (AbstractWidget widget : Screens.getWidgets(screen)) {
                System.out.printf(Locale.ROOT, "  widget \"%s\" %d %d %d %d%s%s%n", text(widget.getMessage()), widget.getX(), widget.getY(),
                        widget.getWidth(), widget.getHeight(), widget.visible ? "" : " hidden", widget.active ? "" : " inactive");
            }
        }
        printFrame(currentFrame());
    }

    private static void click(String[] words, String rest) {
        if (client.screen == null) {
            attack();
            return;
        }
        if (words.length == 3 && isNumber(words[1]) && isNumber(words[2])) {
            clickAt(number(words, 1), number(words, 2));
            return;
        }
        if (rest.isEmpty()) {
            throw new UsageException("click needs a label or x y");
        }
        Screen screen = client.screen;
        AbstractWidget widget = findWidget(screen, rest);
        if (widget != null) {
            System.out.println("Click \"" + text(widget.getMessage()) + "\"");
            clickAt(widget.getX() + widget.getWidth() / 2.0D, widget.getY() + widget.getHeight() / 2.0D);
            return;
        }
        // Screens that draw their own rows have no widget for them: the label's text is clicked.
        for (boolean ignoreCase : new boolean[]{false, true}) {
            for (GuiGraphicsExtractor.DrawnText drawn : currentFrame()) {
                if (sameLabel(drawn.text(), rest, ignoreCase)) {
                    System.out.println("Click text \"" + drawn.text() + "\"");
                    clickAt(drawn.x() + drawn.width() / 2.0D, drawn.y() + drawn.height() / 2.0D);
                    return;
                }
            }
        }
        System.out.println("No widget or text labelled \"" + rest + "\".");
    }

    /** With no screen open a click is the player's left click: the entity under the crosshair is attacked. */
    private static void attack() {
        if (client.player == null) {
            System.out.println("No screen open.");
            return;
        }
        if (!(client.hitResult instanceof EntityHitResult hit)) {
            System.out.println("Nothing under the crosshair to attack.");
            return;
        }
        System.out.println("Attack the entity under the crosshair at " + hit.getEntity().position());
        client.gameMode.attack(client.player, hit.getEntity());
    }

    private static AbstractWidget findWidget(Screen screen, String label) {
        for (boolean ignoreCase : new boolean[]{false, true}) {
            for (AbstractWidget widget : Screens.getWidgets(screen)) {
                if (widget.visible && sameLabel(text(widget.getMessage()), label, ignoreCase)) {
                    return widget;
                }
            }
        }
        return null;
    }

    /** Labels match without their outer spaces and with each run of spaces as one ("+  New" is "+ New"). */
    private static boolean sameLabel(String shown, String label, boolean ignoreCase) {
        String a = shown.trim().replaceAll("\\s+", " ");
        String b = label.trim().replaceAll("\\s+", " ");
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    private static boolean isNumber(String word) {
        try {
            Double.parseDouble(word);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private static MouseButtonEvent leftButton(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0));
    }

    private static void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (client.screen != null) {
            client.screen.mouseMoved(x, y);
        }
    }

    private static void clickAt(double x, double y) {
        moveMouse(x, y);
        boolean handled = client.screen.mouseClicked(leftButton(x, y), false);
        if (client.screen != null) {
            // In the game the release arrives only when the button goes up, while here it follows
            // the press at once, so a widget that acts on release sees both within the same
            // console line.
            client.screen.mouseReleased(leftButton(x, y));
        }
        System.out.printf(Locale.ROOT, "Clicked %.1f %.1f%s%n", x, y, handled ? "" : " (nothing took the click)");
    }

    private static void drag(double x1, double y1, double x2, double y2) {
        moveMouse(x1, y1);
        if (client.screen == null) {
            System.out.println("No screen open.");
            return;
        }
        client.screen.mouseClicked(leftButton(x1, y1), false);
        double x = x1;
        double y = y1;
        // The game sends one drag event for each cursor movement the window reports, while here
        // the path is cut into DRAG_STEPS equal moves: drag 0 0 80 40 gives eight moves of 10
        // across and 5 down, each passed as the drag delta.
        for (int step = 1; step <= DRAG_STEPS && client.screen != null; step++) {
            double nextX = x1 + (x2 - x1) * step / DRAG_STEPS;
            double nextY = y1 + (y2 - y1) * step / DRAG_STEPS;
            moveMouse(nextX, nextY);
            client.screen.mouseDragged(leftButton(nextX, nextY), nextX - x, nextY - y);
            x = nextX;
            y = nextY;
        }
        if (client.screen != null) {
            client.screen.mouseReleased(leftButton(x2, y2));
        }
        System.out.printf(Locale.ROOT, "Dragged %.1f %.1f to %.1f %.1f%n", x1, y1, x2, y2);
    }

    private static void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        if (client.screen == null) {
            System.out.println("No screen open.");
            return;
        }
        boolean handled = client.screen.mouseScrolled(x, y, 0.0D, amount);
        System.out.printf(Locale.ROOT, "Scrolled %.1f at %.1f %.1f%s%n", amount, x, y, handled ? "" : " (nothing took the scroll)");
    }

    /** "ctrl+shift+A": the GLFW key A with the Control and Shift modifier bits. */
    private static void key(String spec) {
        int modifiers = 0;
        String name = spec;
        while (name.indexOf('+') > 0) {
            String modifier = name.substring(0, name.indexOf('+')).toLowerCase(Locale.ROOT);
            name = name.substring(name.indexOf('+') + 1);
            modifiers |= switch (modifier) {
                case "ctrl", "control" -> GLFW.GLFW_MOD_CONTROL;
                case "shift" -> GLFW.GLFW_MOD_SHIFT;
                case "alt" -> GLFW.GLFW_MOD_ALT;
                default -> throw new UsageException("Unknown modifier: " + modifier);
            };
        }
        InputConstants.Key key = InputConstants.getKey("key.keyboard." + name.toLowerCase(Locale.ROOT).replace('_', '.'));
        if (key == InputConstants.UNKNOWN) {
            throw new UsageException("Unknown key: " + name + " (GLFW names, e.g. RIGHT_SHIFT, F7, ESCAPE, ENTER, A)");
        }
        Screen screen = client.screen;
        if (screen != null) {
            // A key event from the game's window carries the scancode the platform reports, while
            // here it is always 0, so only the GLFW key code and the modifier bits tell keys
            // apart.
            KeyEvent event = new KeyEvent(key.getValue(), 0, modifiers);
            boolean handled = screen.keyPressed(event);
            if (client.screen != null) {
                client.screen.keyReleased(event);
            }
            System.out.println("Key " + spec + (handled ? "" : " (the screen did not use it)"));
        } else {
            if (key.getValue() == GLFW.GLFW_KEY_F1) {
                // F1 hides the HUD and the hand, as the game's does.
                client.options.hideGui = !client.options.hideGui;
                System.out.println(client.options.hideGui ? "GUI hidden" : "GUI shown");
            }
            // No screen: the key goes to the key mappings; it is held through the next tick.
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            releaseAfterTick.add(key);
            System.out.println("Key " + spec + " (" + key.getDisplayName().getString() + ") held until after the next tick");
        }
    }

    private static void type(String text) {
        if (client.screen == null) {
            System.out.println("No screen open.");
            return;
        }
        text.codePoints().forEach(codepoint -> {
            if (client.screen != null) {
                client.screen.charTyped(new CharacterEvent(codepoint, 0));
            }
        });
        System.out.println("Typed \"" + text + "\"");
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
            for (InputConstants.Key key : releaseAfterTick) {
                KeyMapping.set(key, false);
            }
            releaseAfterTick.clear();
        }
        System.out.println("Ticked " + count);
    }

    /**
     * Enters a stand-in world (a flat overworld, see Level) with the local player standing on its
     * floor, in the game mode named (survival when none is); the open screen closes.
     */
    private static void join(String mode) {
        if (client.level != null) {
            System.out.println("Already in a world.");
            return;
        }
        GameType gameType = GameType.SURVIVAL;
        if (!mode.isEmpty()) {
            try {
                gameType = GameType.valueOf(mode.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                throw new UsageException("Unknown game mode: " + mode + " (survival, creative, adventure, spectator)");
            }
        }
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setOnGround(true);
        player.setGameMode(gameType);
        level.addEntity(player);
        // One animal stands three blocks in front of the player (yaw 0 faces +z), under the crosshair.
        Animal animal = new Animal(level, 0.9F, 1.4F) {
        };
        animal.setPos(0.5D, 64.0D, 3.5D);
        level.addEntity(animal);
        client.level = level;
        client.player = player;
        client.hitResult = new EntityHitResult(animal);
        client.crosshairPickEntity = animal;
        client.gameMode = new MultiPlayerGameMode(client);
        client.setScreen(null);
        int used = 0;
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            used += player.getInventory().getItem(slot).isEmpty() ? 0 : 1;
        }
        Abilities abilities = player.getAbilities();
        System.out.printf(Locale.ROOT, "Joined a world (%s): player at %.1f %.1f %.1f, health %.1f, food %d, inventory %d/%d slots used, "
                        + "abilities: flying %s, may fly %s, instabuild %s, flying speed %.3f%n",
                player.gameMode().getName(), player.getX(), player.getY(), player.getZ(), player.getHealth(), player.getFoodData().getFoodLevel(),
                used, Inventory.INVENTORY_SIZE, abilities.flying, abilities.mayfly, abilities.instabuild, abilities.getFlyingSpeed());
        System.out.println("An animal stands at " + animal.position() + ", under the crosshair (click to attack it)");
    }

    private static void hold(String itemId) {
        if (client.player == null) {
            System.out.println("Not in a world: join first.");
            return;
        }
        Identifier id = Identifier.tryParse(itemId);
        if (id == null || itemId.isEmpty()) {
            throw new UsageException("Not an item id: " + itemId);
        }
        if (!BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.getValue(id) == Items.AIR) {
            List<String> known = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item != Items.AIR) {
                    known.add(BuiltInRegistries.ITEM.getKey(item).toString());
                }
            }
            System.out.println("Unknown item: " + id + " (the stand-in has " + String.join(", ", known) + ")");
            return;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id));
        client.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        System.out.println("Holding " + id + " (" + stack.getHoverName().getString() + ") in the main hand");
    }

    /** A console line that cannot be run as typed. */
    private static final class UsageException extends RuntimeException {
        private UsageException(String message) {
            super(message);
        }
    }
}
