/*
 * Refreshes the server bar on its own thread: it shows a loading state, pings the server selected
 * in Frame.main.servers, shows the ping result, then interrupts and clears StatusPoll.running and
 * writes a log line.
 */
package C;

import net.launcher.components.Frame;
import net.launcher.components.Serverbar;

class K extends Thread {

	@Override
	public final void run() {
		Serverbar serverbar = Frame.main.serverbar;
		String name = StringCrypt.decode("");
		String[] loadingInfo = new String[3];
		loadingInfo[1] = StringCrypt.decode("");
		serverbar.updateBar(name, ServerStatus.image(loadingInfo));
		int index = Frame.main.servers.getSelectedIndex();
		// Each Settings.servers entry is split on a decoded separator; field 1 is passed as the
		// host and field 2, through ServerStatus.number with 25565, as the port.
		String[] reloadServerInfo = ServerStatus.ping(net.launcher.run.Settings.servers[index].split(StringCrypt.decode(""))[1],
				ServerStatus.number(net.launcher.run.Settings.servers[index].split(StringCrypt.decode(""))[2], 25565));
		name = ServerStatus.text(reloadServerInfo);
		Frame.main.serverbar.updateBar(name, ServerStatus.image(reloadServerInfo));
		StatusPoll.running.interrupt();
		StatusPoll.running = null;
		ServerStatus.log(StringCrypt.decode(""));
	}
}
