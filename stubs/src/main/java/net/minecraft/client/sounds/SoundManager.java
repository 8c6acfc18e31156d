// Stand-in for Minecraft's SoundManager: only what the mod calls. Nothing is heard: each sound
// played has its id kept in order (the console prints them); it stays active until stopped. The
// sound events are those of the sounds.json files the resource manager has (read once, on first
// use), plus the intentionally empty one.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    public static final Identifier INTENTIONALLY_EMPTY_SOUND_LOCATION = Identifier.withDefaultNamespace("intentionally_empty");
    public static final Sound INTENTIONALLY_EMPTY_SOUND = new Sound(INTENTIONALLY_EMPTY_SOUND_LOCATION);
    public static final WeighedSoundEvents INTENTIONALLY_EMPTY_SOUND_EVENT = new WeighedSoundEvents(INTENTIONALLY_EMPTY_SOUND_LOCATION, List.of());

    private final List<Identifier> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();
    private Map<Identifier, WeighedSoundEvents> events;

    public void play(SoundInstance sound) {
        played.add(sound.getIdentifier());
        active.add(sound);
    }

    /** Plays at once: the stand-in keeps no time for the delay. */
    public void playDelayed(SoundInstance sound, int delay) {
        play(sound);
    }

    public void queueTickingSound(TickableSoundInstance sound) {
        play(sound);
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** The ids of the sounds played so far, oldest first. */
    public List<Identifier> getPlayedSounds() {
        return List.copyOf(played);
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return events().get(id);
    }

    public Collection<Identifier> getAvailableSounds() {
        return List.copyOf(events().keySet());
    }

    private synchronized Map<Identifier, WeighedSoundEvents> events() {
        if (events == null) {
            Map<Identifier, WeighedSoundEvents> found = new LinkedHashMap<>();
            found.put(INTENTIONALLY_EMPTY_SOUND_LOCATION, INTENTIONALLY_EMPTY_SOUND_EVENT);
            ResourceManager resources = Minecraft.getInstance().getResourceManager();
            TreeSet<String> namespaces = new TreeSet<>();
            // Namespaces come only from files under sounds/, so a namespace with a sounds.json but
            // no sound files is skipped; Minecraft reads sounds.json in every namespace.
            resources.listResources("sounds", id -> true).keySet().forEach(file -> namespaces.add(file.getNamespace()));
            for (String namespace : namespaces) {
                // Only the topmost pack's sounds.json is read here, whereas Minecraft reads that
                // file from every pack and merges them, honouring their replace flags.
                Optional<Resource> file = resources.getResource(Identifier.fromNamespaceAndPath(namespace, "sounds.json"));
                if (file.isPresent()) {
                    readSoundsJson(namespace, file.get(), found);
                }
            }
            events = found;
        }
        return events;
    }

    /** Each event of the file, with its sounds ("name" or a plain string, in the file's namespace when none is given). */
    private static void readSoundsJson(String namespace, Resource file, Map<Identifier, WeighedSoundEvents> found) {
        try (InputStream in = file.open()) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> event : root.entrySet()) {
                List<Sound> sounds = new ArrayList<>();
                JsonElement list = event.getValue().getAsJsonObject().get("sounds");
                if (list != null) {
                    for (JsonElement sound : list.getAsJsonArray()) {
                        // Entries of type event are taken as sound files here and their weights
                        // are dropped, unlike Minecraft, which follows event references and keeps
                        // weights.
                        String name = sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString();
                        sounds.add(new Sound(Identifier.tryParse(name.contains(":") ? name : namespace + ":" + name)));
                    }
                }
                Identifier id = Identifier.fromNamespaceAndPath(namespace, event.getKey());
                found.put(id, new WeighedSoundEvents(id, sounds));
            }
        } catch (IOException | RuntimeException ex) {
            System.err.println("Skipping sounds.json of " + namespace + ": " + ex);
        }
    }
}
