/*
 * Updater.update reads the named client's file list from the update server, picks out the files
 * that are missing or differ locally, and runs a Downloader over them. While that download runs,
 * it puts the download's percent, status and failure flag into the main window's title about every
 * half second, and once more after it ends. A failure to read the list or to hash a file ends up
 * in the title instead. outdated compares each listed file by whether it exists and by its MD5,
 * and leaves the sum of the listed sizes in DownloadInfo.totalSize.
 */
package app.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.launcher.components.Frame;

public class Updater {
	final String name;

	// Updates the named client in the background, then starts it.
	public Updater(String name) {
		this.name = name;
		new AsyncRunner(this).start();
	}

	static void update(Updater updater, boolean unzip) {
		try {
			List<String> files = outdated(updater.name);
			// Fetching happens only when unzip is asked for and at least one file is outdated; the
			// same flag is passed for three of Downloader's arguments.
			boolean fetch = unzip && !files.isEmpty();
			Downloader downloader = new Downloader(files, fetch, fetch, fetch, updater.name);
			downloader.start();
			// join(500) returns after at most half a second, so the title is refreshed while the
			// download runs; the call after the loop shows the state it ended in.
			while (downloader.isAlive()) {
				show(updater, downloader);
				downloader.join(500);
			}
			show(updater, downloader);
		} catch (IOException | NoSuchAlgorithmException | InterruptedException e) {
			Frame.main.setTitle(updater.name + ": " + e);
		}
	}

	private static void show(Updater updater, Downloader downloader) {
		Frame.main.setTitle(updater.name + ": " + downloader.percent + "% " + downloader.status
				+ (downloader.failed ? " (failed)" : ""));
	}

	// The files of the client's list that are missing here or differ; totalSize becomes their sum.
	// A line of the list is: path size checksum.
	static List<String> outdated(String name) throws IOException, NoSuchAlgorithmException {
		List<String> files = new ArrayList<>();
		long total = 0;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new URL(LauncherUtils.getUrl(name + "/files.txt")).openStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line needs three space-separated fields; the path is resolved against the
				// launcher's folder, not the game folder, so it starts with the client's name, as
				// in A/missing.txt.
				String[] parts = line.split(" ");
				File file = new File(LauncherUtils.getClientDirectory(), parts[0]);
				// A missing file is listed without being hashed, since the || stops before the
				// checksum call.
				if (!file.isFile() || !parts[2].equals(DownloadInfo.checksum(file.toURI().toURL()))) {
					files.add(parts[0]);
					total += Long.parseLong(parts[1]);
				}
			}
		}
		DownloadInfo.totalSize = total;
		return files;
	}
}
