/*
 * Runs the update path against a JDK HttpServer on loopback that serves one client's files.txt.
 * Settings.updateUrl is pointed at that server and user.home at a temporary folder, so every
 * LauncherUtils path resolves there. One test builds a client.jar matching the served list, clicks
 * Play and waits for the client's line on stdout. The other checks which files outdated lists and
 * what it sums.
 */
package app.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import net.launcher.components.Frame;
import net.launcher.run.Settings;

class UpdateTest {
	@TempDir
	Path home;
	/**
	 * Set by serveList; stop expects every test to have called it.
	 */
	HttpServer server;

	// Serves the text as the named client's file list on a loopback port.
	void serveList(String name, String list) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/" + name + "/files.txt", exchange -> {
			byte[] body = list.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The port is read back from the bound address, since 0 asked for any free one.
		Settings.updateUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	String line(String path, Path file) throws Exception {
		// Builds a list line in outdated's format, path size checksum, from the file as it is on
		// disk.
		return path + " " + Files.size(file) + " " + DownloadInfo.checksum(file.toUri().toURL());
	}

	@Test
	void playWithTheClientInPlaceStartsItThroughTheJarLoader() throws Exception {
		Frame.main(new String[0]);
		String name = (String) Frame.main.servers.getSelectedItem();
		// Same place as LauncherUtils.getGameDirectory: the temporary home's .launcher folder,
		// then the selected name, then client.jar.
		Path jar = home.resolve(".launcher").resolve(name).resolve("client.jar");
		Files.createDirectories(jar.getParent());
		// The source path is relative, so the test must run from the project root; Client.class is
		// written to the temporary home's top level.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", home.toString(), "stubs/client/Client.java");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "Client");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			out.putNextEntry(new ZipEntry("Client.class"));
			out.write(Files.readAllBytes(home.resolve("Client.class")));
		}
		// name/client.jar resolved against .launcher is the jar just built, and its checksum
		// matches, so nothing is outdated and totalSize stays 0.
		serveList(name, line(name + "/client.jar", jar));

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The auto-flushing stream makes the client's println visible to the polling loop.
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(Frame.main.play::doClick);
			// Waits at most 100 × 100 ms, ten seconds, for the client's line.
			for (int i = 0; i < 100 && !printed.toString().contains("Client started with " + name); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(console);
		}
		// Client's loader prints as an inner class of Game, so the text contains
		// net.launcher.components.Game only when Client came through Game's loader.
		assertTrue(printed.toString().contains("Client started with " + name + " by net.launcher.components.Game"), printed.toString());
		assertEquals(0, DownloadInfo.totalSize);
	}

	@Test
	void filesMissingOrDifferingAreListedAndCounted() throws Exception {
		Path same = home.resolve(".launcher/A/same.txt");
		Files.createDirectories(same.getParent());
		Files.writeString(same, "same");
		Path differs = home.resolve(".launcher/A/differs.txt");
		Files.writeString(differs, "local");
		// missing.txt is absent and differs.txt's "11" cannot equal a 32-digit MD5, so both are
		// listed, in list order, and 7 + 6 gives 13; same.txt's checksum matches.
		String list = line("A/same.txt", same) + "\nA/missing.txt 7 00\nA/differs.txt 6 11\n";
		serveList("A", list);

		assertEquals(List.of("A/missing.txt", "A/differs.txt"), Updater.outdated("A"));
		assertEquals(13, DownloadInfo.totalSize);
	}
}
