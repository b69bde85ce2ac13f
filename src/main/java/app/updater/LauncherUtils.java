package app.updater;

import java.io.File;

import net.launcher.components.Frame;
import net.launcher.run.Settings;

public class LauncherUtils {
	// The launcher's own folder.
	public static File getClientDirectory() {
		// user.home is read on every call, so a change after start takes effect.
		return new File(System.getProperty("user.home"), ".launcher");
	}

	// The selected client's folder inside the launcher's folder.
	public static File getGameDirectory() {
		return new File(getClientDirectory(), getKeyPrefix());
	}

	// The name of the selected client, also the prefix of its config keys.
	public static String getKeyPrefix() {
		// Needs Frame.main. With no selection this is null and getGameDirectory throws
		// NullPointerException.
		return (String) Frame.main.servers.getSelectedItem();
	}

	public static String getUrl(String path) {
		// The path is appended as is, so updateUrl must end in "/".
		return Settings.updateUrl + path;
	}

	public static void log(String line) {
		System.out.println(line);
	}

	// Keeps the value in the launcher's config file.
	public static void setConfig(String key, String value) {
		PropertyStore config = new PropertyStore(null, new File(getClientDirectory(), "launcher.config"));
		if (config.hasKey(key)) {
			config.replace(key, value);
		} else {
			config.add(key, value);
		}
	}
}
