/*
 * zip writes entries whose content is their own name. The test checks that unzip writes top-level
 * and nested entries into the folder and removes the zip. It then checks that an entry named
 * ../evil.txt makes unzip throw an IOException and leaves nothing beside the folder.
 */
package app.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipExtractorTest {
	void zip(Path zip, String... names) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				// Each file's content is its entry name, so reading a file shows which entry
				// produced it.
				out.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	@Test
	void unzipWritesTheFilesAndDeletesTheZipButNothingOutsideTheFolder(@TempDir Path home) throws Exception {
		Path folder = Files.createDirectory(home.resolve("game"));
		Path zip = home.resolve("client.zip");
		zip(zip, "top.txt", "sub/inner.txt");
		ZipExtractor.unzip(folder.toString(), zip.toString());
		assertEquals("sub/inner.txt", Files.readString(folder.resolve("sub/inner.txt")));
		assertEquals("top.txt", Files.readString(folder.resolve("top.txt")));
		assertFalse(Files.exists(zip));

		// The first zip has been deleted, so the same path is reused for one entry that points
		// above the folder.
		zip(zip, "../evil.txt");
		assertThrows(IOException.class, () -> ZipExtractor.unzip(folder.toString(), zip.toString()));
		assertFalse(Files.exists(home.resolve("evil.txt")));
	}
}
