/*
 * Builds main.jar with an empty body and a manifest whose Class-Path names lib.jar, and lib.jar
 * holding data.txt. It checks that data.txt is found through main.jar's Class-Path, with lib.jar's
 * URL as its code source, and that a name in neither jar gives null.
 */
package B;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jdk.internal.loader.Resource;

class JarLoaderTest {
	@Test
	void resourceOnlyInAClassPathJarIsFoundThroughIt(@TempDir Path dir) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "lib.jar");
		File main = dir.resolve("main.jar").toFile();
		// main.jar holds only its manifest, so data.txt can come only from lib.jar.
		new JarOutputStream(Files.newOutputStream(main.toPath()), manifest).close();
		File lib = dir.resolve("lib.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(lib.toPath()))) {
			out.putNextEntry(new ZipEntry("data.txt"));
			out.write("in lib".getBytes());
		}

		HashMap<String, JarLoader> opened = new HashMap<>();
		JarLoader loader = new JarLoader(main.toURI().toURL(), null, opened);
		Resource resource = loader.getResource("data.txt");
		assertEquals("in lib", new String(resource.getBytes()));
		assertEquals(lib.toURI().toURL(), resource.getCodeSourceURL());
		assertNull(loader.getResource("absent.txt"));
		// The absent lookup searches both jars, taking lib.jar's loader from the shared map, so
		// the map holds exactly one loader per jar.
		assertEquals(2, opened.size());
	}
}
