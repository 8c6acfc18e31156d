package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every texture, sound and shader id the mod builds resolves to a file on the class path, every
 * key mapping and its category has an English name, and the shaders compile where
 * glslangValidator is installed.
 */
class HeliumAssetsTest {
	/** featureIcon(...) names of the hub (its tab icons and its Icon enum). */
	private static final List<String> FEATURE_ICONS = List.of(
		"search", "tab_mods", "tab_cosmetics", "tab_world", "tab_hud", "tab_keybinds", "tab_settings",
		"mod", "grasstop", "leaves", "sound", "zoom", "cube", "boot", "clock", "fps", "crosshair",
		"hud", "heart", "world", "keyboard", "settings", "spark");
	/** helium:post/color_saturation and helium:post/motion_blur. */
	private static final List<String> SHADERS = List.of(
		"/assets/helium/shaders/post/color_saturation.fsh", "/assets/helium/shaders/post/motion_blur.fsh");

	@Test
	void everyAssetIdResolves() throws Exception {
		List<String> paths = new ArrayList<>(List.of("/assets/helium/textures/grasstop_logo.png", "/icon.ico"));
		FEATURE_ICONS.forEach(name -> paths.add("/assets/helium/textures/gui/feature_icons/" + name + ".png"));
		paths.addAll(SHADERS);
		// helium:gui.click is an event of sounds.json whose first sound names the .ogg.
		try (InputStream in = getClass().getResourceAsStream("/assets/helium/sounds.json")) {
			assertNotNull(in, "assets/helium/sounds.json");
			JsonObject event = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("gui.click");
			assertNotNull(event, "helium:gui.click in sounds.json");
			String[] sound = event.getAsJsonArray("sounds").get(0).getAsString().split(":", 2);
			paths.add("/assets/" + sound[0] + "/sounds/" + sound[1] + ".ogg");
		}
		for (String path : paths) {
			assertNotNull(getClass().getResource(path), path);
		}
	}

	@Test
	void keyNamesHaveEnglishNamesUnderEitherBrand() throws Exception {
		HeliumTestClient.start();
		// Named "key.<modid>.<name>" and "key.category.<modid>.main": registered here under Helium,
		// the same with grasstop under the Grass-Top brand.
		List<String> names = new ArrayList<>();
		for (Field field : HeliumKeybinds.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.get(null) instanceof KeyMapping mapping) {
				names.add(mapping.getName());
			} else if (field.get(null) instanceof KeyMapping.Category(Identifier id)) {
				names.add("key.category." + id.getNamespace() + "." + id.getPath());
			}
		}
		assertEquals(19, names.size());
		for (String name : names) {
			String english = Component.translatable(name).getString();
			assertNotEquals(name, english);
			String grasstop = name.replace(".helium.", ".grasstop.");
			assertEquals(english.replace("Helium", "Grass-Top"), Component.translatable(grasstop).getString(), grasstop);
		}
	}

	@Test
	void shadersCompile(@TempDir Path temp) throws Exception {
		boolean validator = System.getenv("PATH") != null && List.of(System.getenv("PATH").split(File.pathSeparator))
			.stream().anyMatch(dir -> Files.isExecutable(Path.of(dir, "glslangValidator")));
		assumeTrue(validator, "glslangValidator is not on the PATH");
		for (String shader : SHADERS) {
			Path file = temp.resolve(Path.of(shader).getFileName().toString());
			try (InputStream in = getClass().getResourceAsStream(shader)) {
				Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			}
			Process process = new ProcessBuilder("glslangValidator", "-S", "frag", file.toString())
				.redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(0, process.waitFor(), shader + ": " + output);
		}
	}
}
