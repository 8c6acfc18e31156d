/*
 * Checks, without starting the game, that Helium's two mixin configs match the classes compiled
 * into their packages. It finds Helium's fabric.mod.json among all those on the class path and
 * checks that it lists both configs in order. It then reads each config and compares its client
 * list with the @Mixin classes found by scanning the package folder's class files with ASM. Both
 * sides use isMixin, which reads only a class file's annotations, so no mixin class is loaded or
 * applied.
 */
package org.norteto.helium.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Fabric applies only the mixins a config names, and stops the game at start for a name without a
 * class: each config names exactly the @Mixin classes compiled in its package.
 */
class HeliumMixinConfigsTest {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    @Test
    void eachConfigNamesExactlyTheMixinsOfItsPackage() throws IOException, URISyntaxException {
        JsonObject mod = null;
        // Every fabric.mod.json on the class path is read, since each mod there has one; the last
        // one whose id is helium is kept.
        for (URL url : Collections.list(HeliumMixinConfigsTest.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject candidate = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                mod = "helium".equals(candidate.get("id").getAsString()) ? candidate : mod;
            }
        }
        assertNotNull(mod);
        // A list compare, so the two configs must come in this order, and an extra or missing
        // entry fails too.
        assertEquals(List.of("helium.mixins.json", "helium-current.mixins.json"),
                mod.getAsJsonArray("mixins").asList().stream().map(element -> element.getAsString()).toList());

        for (String file : List.of("helium.mixins.json", "helium-current.mixins.json")) {
            JsonObject config = read(file);
            assertTrue(config.get("required").getAsBoolean(), file);
            assertEquals("JAVA_25", config.get("compatibilityLevel").getAsString(), file);
            // Neither config may name a refmap or a config plugin.
            assertFalse(config.has("refmap") || config.has("plugin"), file);
            String packageName = config.get("package").getAsString();
            JsonArray client = config.getAsJsonArray("client");
            // A TreeSet, so the compare below goes by names alone, in any order; add returns false
            // for a name listed twice.
            Set<String> named = new TreeSet<>();
            for (var element : client) {
                String name = element.getAsString();
                assertTrue(named.add(name), file + " names " + name + " twice");
                // A name whose class file is absent, or present without @Mixin, fails here, since
                // isMixin gives false for both.
                assertTrue(isMixin(packageName.replace('.', '/') + "/" + name + ".class"), file + ": " + name + " is no @Mixin class");
            }
            // Only the client array is read, so every @Mixin class in the package must be listed
            // there for these sets to match.
            assertEquals(mixinsCompiledIn(packageName), named, file);
        }
    }

    private static JsonObject read(String resource) throws IOException {
        try (InputStream in = HeliumMixinConfigsTest.class.getClassLoader().getResourceAsStream(resource)) {
            // A config missing from the class path fails with its file name as the message.
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The simple names of the @Mixin classes compiled into the package's folder of the class path. */
    private static Set<String> mixinsCompiledIn(String packageName) throws IOException, URISyntaxException {
        String folder = packageName.replace('.', '/');
        // The package must be compiled into a folder: a location inside a jar gives a jar: URL
        // that Path.of cannot turn into a path unless that jar's file system is open.
        URL url = HeliumMixinConfigsTest.class.getClassLoader().getResource(folder);
        assertNotNull(url, folder);
        Set<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
            // Files.list is not recursive, so mixins in subpackages are not counted; inner class
            // files are listed but kept only when they carry @Mixin.
            for (Path path : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = path.getFileName().toString().replace(".class", "");
                if (isMixin(folder + "/" + name + ".class")) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static boolean isMixin(String classFile) throws IOException {
        try (InputStream in = HeliumMixinConfigsTest.class.getClassLoader().getResourceAsStream(classFile)) {
            // A missing class file counts as not a mixin rather than as an error.
            if (in == null) {
                return false;
            }
            ClassNode node = new ClassNode();
            // SKIP_CODE skips method bodies; the class-level annotations are still read.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            // @Mixin is kept in the class file but not at run time, so ASM records it among the
            // invisible annotations; that list is null when the class has none.
            List<AnnotationNode> annotations = node.invisibleAnnotations == null ? List.of() : node.invisibleAnnotations;
            return annotations.stream().anyMatch(annotation -> MIXIN.equals(annotation.desc));
        }
    }
}
