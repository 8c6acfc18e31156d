// Stand-in for Minecraft's client class: only what the mod calls (and what the console drives:
// setScreen, tick, renderFrame). It holds the options, window, font, sounds, the open screen and,
// after the console's `join`, the level and the local player (a singleplayer world: the player's
// connection is the singleplayer one, and there is no current server).
package net.minecraft.client;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options;
    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    /** The player's game mode on the client side; null out of a world. */
    public MultiPlayerGameMode gameMode;
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    /** What the crosshair points at: the console's join sets the animal in front of the player. */
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final TextureManager textureManager = new TextureManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final BlockColors blockColors = new BlockColors();
    private final LevelRenderContext levelRenderContext = new LevelRenderContext() {
    };
    private final Path resourcePackDirectory = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager(resourcePackDirectory);
    private PackRepository resourcePackRepository;
    /** Drawn over the game (the loading overlay while resources reload); none here, as reloads finish at once. */
    private Overlay overlay;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private int fps;
    private int framesThisPeriod;
    private long fpsPeriodStart = Util.getMillis();

    private Minecraft() {
        Bootstrap.bootStrap();
        this.options = new Options(FabricLoader.getInstance().getGameDir());
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The class path's assets/ with the folder packs of resourcepacks/ over them. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** <gameDir>/resourcepacks */
    public Path getResourcePackDirectory() {
        return resourcePackDirectory;
    }

    /** The packs of resourcepacks/, with the options' selected packs selected. */
    public PackRepository getResourcePackRepository() {
        if (resourcePackRepository == null) {
            resourcePackRepository = new PackRepository(resourcePackDirectory, options.resourcePacks);
        }
        return resourcePackRepository;
    }

    /**
     * The resource manager reads the packs on each call, so a reload only looks at the pack
     * directory again; it is logged and done at once.
     */
    public CompletableFuture<Void> reloadResourcePacks() {
        getResourcePackRepository().reload();
        System.out.println("Reloading resource packs: " + String.join(", ", resourcePackRepository.getSelectedIds()));
        return CompletableFuture.completedFuture(null);
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /** The connection to the server, which the player's; null out of a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** A world entered with the console's join is a singleplayer world. */
    public boolean hasSingleplayerServer() {
        return level != null;
    }

    /** The server of the server list played on: none (the stand-in has no multiplayer). */
    public ServerData getCurrentServer() {
        return null;
    }

    /** The entity the camera follows: the player. */
    public Entity getCameraEntity() {
        return player;
    }

    /** Frames drawn in the last period of at least a second (updated as frames are drawn). */
    public int getFps() {
        return fps;
    }

    /**
     * Opens a screen (null closes the open one): the old screen is told it was removed, the new
     * one is sized to the window's GUI size and initialised, then ScreenEvents.AFTER_INIT fires.
     * Keys held when a screen opens are released.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && screen != old) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            int width = window.getGuiScaledWidth();
            int height = window.getGuiScaledHeight();
            screen.init(width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    /** Queues a task from any thread; the next tick runs it. */
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    /**
     * One client tick: queued tasks run, the open screen ticks, then in a world its entities (the
     * player) and its time, then ClientTickEvents.END_CLIENT_TICK fires.
     */
    public void tick() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            task.run();
        }
        if (screen != null) {
            screen.tick();
        }
        if (level != null) {
            level.tickEntities();
            level.tick(() -> true);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Draws one frame into the graphics. In a world the level is drawn first (nothing is drawn:
     * the camera is set up at the player and LevelRenderEvents.END_MAIN fires); then the open
     * screen (background, then the screen), or, with no screen open, the HUD elements in order
     * unless the GUI is hidden (F1).
     */
    public void renderFrame(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        try {
            if (level != null && player != null) {
                gameRenderer.getMainCamera().setup(player, deltaTracker.getGameTimeDeltaPartialTick(false));
                LevelRenderEvents.END_MAIN.invoker().endMain(levelRenderContext);
            }
            if (screen != null) {
                screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            } else if (!options.hideGui) {
                for (HudElement element : HudElementRegistry.getElements().values()) {
                    element.extractRenderState(graphics, deltaTracker);
                }
            }
        } finally {
            framesThisPeriod++;
            long now = Util.getMillis();
            if (now - fpsPeriodStart >= 1000L) {
                fps = framesThisPeriod;
                framesThisPeriod = 0;
                fpsPeriodStart = now;
            }
        }
    }
}
