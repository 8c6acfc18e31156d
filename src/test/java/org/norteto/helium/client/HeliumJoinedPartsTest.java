/*
 * Runs several client features end to end on the started client, each test from a freshly reset
 * config. It covers motion blur's post chain and how it is closed at client stopping, the window
 * icon flag, and sound replacement and muting through HeliumSoundRemapper. It also covers the
 * texture editor's tool keys and the render distance cap under low fps. Private fields of Helium
 * and game classes are read through reflection to check state that no public method returns.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.buffers.GpuBuffer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.screen.HeliumTextureEditorScreen;

/**
 * Motion blur, window icon and title bar, sound replacement rules, texture-tool keys, and the
 * fast engine's distance caps.
 */
class HeliumJoinedPartsTest {
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void reset() {
        config = HeliumTestClient.reset();
    }

    /**
     * Reads a declared field, private ones included; pass a null instance to read a static field.
     */
    private static Object field(Class<?> owner, Object instance, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    @Test
    void motionBlurRunsInTheHudFrameAndClosesAtStopping() throws ReflectiveOperationException {
        config.visualMotionBlur = true;
        // Counts the effects already queued, so the comparison below sees only what this frame
        // added.
        int effects = client.getMainRenderTarget().getPostEffects().size();
        // The start's `frame` with no screen open: the HUD elements in order.
        client.renderFrame(new GuiGraphicsExtractor(960, 540), 0, 0);

        List<Identifier> run = client.getMainRenderTarget().getPostEffects();
        assertEquals(List.of(Identifier.fromNamespaceAndPath("helium", "motion_blur")), run.subList(effects, run.size()));
        // The frame's upload wrote the window's aspect ratio (1920x1080) over the chain's first 1.0.
        PostPass motionPass = (PostPass) ((List<?>) field(PostChain.class, field(HeliumMotionBlurEffect.class, null, "postChain"), "passes")).getFirst();
        GpuBuffer uniforms = (GpuBuffer) ((Map<?, ?>) field(PostPass.class, motionPass, "customUniforms")).get("HeliumMotionBlurConfig");
        // The float at byte 16 is read in native byte order and must equal 1920 / 1080, about
        // 1.7778, within 0.00001.
        assertEquals(1920.0F / 1080.0F, uniforms.data().order(ByteOrder.nativeOrder()).getFloat(16), 1.0E-5F);

        // Firing the stopping event directly must close the uniform buffer and set the static
        // postChain back to null.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        assertTrue(uniforms.isClosed());
        assertNull(field(HeliumMotionBlurEffect.class, null, "postChain"));
    }

    @Test
    void clientStartedAppliesTheWindowIcon() throws ReflectiveOperationException {
        // The stand-in window has no GLFW handle: the icon is read and handed on once (GLFW refuses
        // it, which the icon logs).
        assertTrue((Boolean) field(HeliumWindowIcon.class, null, "applied"));
    }

    /**
     * Builds a looping, relative sound at the origin with no attenuation and volume and pitch of
     * 1; only the id differs between calls.
     */
    private static SoundInstance sound(String id) {
        return new SimpleSoundInstance(Identifier.tryParse(id), SoundSource.MASTER, 1.0F, 1.0F, SoundInstance.createUnseededRandom(),
                true, 0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
    }

    @Test
    void soundRulesReplaceOrMuteAPlayedSound() {
        // One rule swaps x for y and one maps the click to the mute id; minecraft:other has no
        // rule.
        config.soundReplacementRules.put("minecraft:x", "minecraft:y");
        config.soundReplacementRules.put("helium:gui.click", HeliumSoundRemapper.MUTE_SOUND_ID);
        SoundManager sounds = client.getSoundManager();
        // Counts the ids played so far, so only the three plays below are compared.
        int before = sounds.getPlayedSounds().size();
        SoundInstance x = sound("minecraft:x");
        SoundInstance click = sound("helium:gui.click");
        SoundInstance other = sound("minecraft:other");

        // As SoundManagerMixin hands them over: play takes the wrapped sound, stop the managed one.
        for (SoundInstance played : List.of(x, click, other)) {
            sounds.play(HeliumSoundRemapper.wrap(played));
        }
        // A sound with no rule comes back as the very same instance, not a wrapper.
        assertSame(other, HeliumSoundRemapper.wrap(other));
        List<Identifier> ids = sounds.getPlayedSounds();
        // Played ids follow the rules in order: x is recorded as y, the muted click as the empty
        // sound location, and other unchanged.
        assertEquals(List.of(Identifier.tryParse("minecraft:y"), SoundManager.INTENTIONALLY_EMPTY_SOUND_LOCATION, Identifier.tryParse("minecraft:other")),
                ids.subList(before, ids.size()));
        // The muted click resolves to the empty event and sound, not to its own registered event.
        SoundInstance muted = HeliumSoundRemapper.wrap(click);
        assertSame(SoundManager.INTENTIONALLY_EMPTY_SOUND_EVENT, muted.resolve(sounds));
        assertSame(SoundManager.INTENTIONALLY_EMPTY_SOUND, muted.getSound());
        // Stopping the original, as the game asks, reaches the replacement that is playing.
        SoundInstance managed = HeliumSoundRemapper.resolveManagedInstance(x);
        assertTrue(sounds.isActive(managed));
        sounds.stop(managed);
        assertFalse(sounds.isActive(managed));
    }

    @Test
    void textureToolKeySelectsTheEditorsTool(@TempDir Path pack) {
        // Opens the editor on the stone texture, with its file inside the temporary pack folder.
        client.setScreen(new HeliumTextureEditorScreen(null, pack, "Pack", "Block", "stone.png",
                Identifier.withDefaultNamespace("textures/block/stone.png"), pack.resolve("stone.png")));
        // key returns whether the screen took the press; F selects the bucket, and the status text
        // confirms it.
        assertTrue(HeliumTestClient.key(GLFW.GLFW_KEY_F, 0));
        assertTrue(HeliumTestClient.shows("Bucket selected"));
        // Circle has no tool in the editor: the key is not taken.
        assertFalse(HeliumTestClient.key(GLFW.GLFW_KEY_C, 0));
        assertTrue(HeliumTestClient.shows("Bucket selected"));
    }

    @Test
    void lowFpsFastProfileCapsTheRenderDistanceAndGivesItBack() throws InterruptedException {
        // Two frames in a measured second: 2 fps, below veryLowFps, so the profile is ULTRA (cap 4).
        HeliumTestClient.measureFps(2);
        // Set after measuring, so the cap has a known 12 to return to.
        client.options.renderDistance().set(12);
        config.grasstopFastRendering = true;
        // One tick with fast rendering on applies the cap of 4; after it is turned off, the next
        // tick restores the saved 12.
        client.tick();
        assertEquals(4, client.options.renderDistance().get());

        config.grasstopFastRendering = false;
        client.tick();
        assertEquals(12, client.options.renderDistance().get());
    }
}
