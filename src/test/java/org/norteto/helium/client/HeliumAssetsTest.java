/*
 * Checks the mod's bundled assets without a running world. The first test reflects over the
 * keybind holder's static fields, collects every mapping and category translation key, and checks
 * each one against both brands' English names. The second test copies each post shader out of the
 * classpath into a temporary directory and runs an external GLSL validator on it. That test is
 * skipped, not failed, when the validator is absent.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.InputStream;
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
 * Every key mapping and its category has an English name, and the post-effect shaders compile
 * where glslangValidator is installed.
 */
class HeliumAssetsTest {
	/** helium:post/color_saturation and helium:post/motion_blur. */
	private static final List<String> SHADERS = List.of(
		"/assets/helium/shaders/post/color_saturation.fsh", "/assets/helium/shaders/post/motion_blur.fsh");

	@Test
	void keyNamesHaveEnglishNamesUnderEitherBrand() throws Exception {
		// The test client has to be started first so that translations are loaded; otherwise
		// Component.translatable returns the raw key and the assertNotEquals below would fail.
		HeliumTestClient.start();
		// Named "key.<modid>.<name>" and "key.category.<modid>.main": registered here under Helium,
		// the same with grasstop under the Grass-Top brand.
		List<String> names = new ArrayList<>();
		// field.get(null) assumes every declared field is static; an instance field would throw
		// here.
		for (Field field : HeliumKeybinds.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.get(null) instanceof KeyMapping mapping) {
				names.add(mapping.getName());
			} else if (field.get(null) instanceof KeyMapping.Category(Identifier id)) {
				names.add("key.category." + id.getNamespace() + "." + id.getPath());
			}
		}
		// The total of 19 covers mappings and categories together, so adding or removing a keybind
		// field means updating this number.
		assertEquals(19, names.size());
		for (String name : names) {
			String english = Component.translatable(name).getString();
			assertNotEquals(name, english);
			String grasstop = name.replace(".helium.", ".grasstop.");
			// The Grass-Top text must equal the Helium text with "Helium" replaced by "Grass-Top".
			// The grasstop key is passed as the failure message so the failing key is named.
			assertEquals(english.replace("Helium", "Grass-Top"), Component.translatable(grasstop).getString(), grasstop);
		}
	}

	@Test
	void shadersCompile(@TempDir Path temp) throws Exception {
		// Each PATH entry is checked for an executable named glslangValidator; a missing PATH
		// counts as no validator.
		boolean validator = System.getenv("PATH") != null && List.of(System.getenv("PATH").split(File.pathSeparator))
			.stream().anyMatch(dir -> Files.isExecutable(Path.of(dir, "glslangValidator")));
		assumeTrue(validator, "glslangValidator is not on the PATH");
		for (String shader : SHADERS) {
			// Only the file name is kept, so both shaders land flat in the temporary directory and
			// keep their .fsh extension.
			Path file = temp.resolve(Path.of(shader).getFileName().toString());
			try (InputStream in = getClass().getResourceAsStream(shader)) {
				Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			}
			// -S frag fixes the shader stage explicitly, and merging stderr into stdout gives a
			// single stream to read.
			Process process = new ProcessBuilder("glslangValidator", "-S", "frag", file.toString())
				.redirectErrorStream(true).start();
			// The output is read completely before waitFor, so a validator that writes a lot
			// cannot block on a full pipe.
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// A non-zero exit fails the test with the shader path and the validator's full output.
			assertEquals(0, process.waitFor(), shader + ": " + output);
		}
	}
}
