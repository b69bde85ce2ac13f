package net.launcher.run;

public class Settings {
	// The server list: name, host, port.
	public static String[] servers = { "Classic, localhost, 25565", "Creative, localhost, 25566" };

	// The update server, which serves each client's file list and files.
	public static String updateUrl = "http://localhost:8000/";
}
