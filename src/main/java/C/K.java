package C;

import java.awt.image.BufferedImage;

import net.launcher.components.Frame;
import net.launcher.components.Serverbar;

class K extends Thread {

	@Override
	public final void run() {
		Serverbar serverbar = Frame.main.serverbar;
		String name = StringCrypt.decode("");
		String[] loadingInfo = new String[3];
		loadingInfo[1] = StringCrypt.decode("");
		serverbar.updateBar(name, I_2.Z(loadingInfo));
		int bg = Frame.main.servers.getSelectedIndex();
		String[] reloadServerInfo = I_2.Z(net.launcher.run.Z_2.C[bg].split(StringCrypt.decode(""))[1],
				I_2.C(net.launcher.run.Z_2.C[bg].split(StringCrypt.decode(""))[2], 25565));
		name = I_2.I(reloadServerInfo);
		BufferedImage img = I_2.Z(reloadServerInfo);
		Frame.main.serverbar.updateBar(name, img);
		L.Z.interrupt();
		L.Z = null;
		I_2.Z(StringCrypt.decode(""));
	}
}
