package C;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

class ServerStatus {
	private static final int TIMEOUT = 3000;

	// The server's status {motd, online, max} from the legacy server-list ping, or {null, message, null}.
	static String[] ping(String host, int port) {
		try (Socket socket = new Socket()) {
			// TIMEOUT is in milliseconds and bounds the connect and, once set below, each read.
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			// The legacy server-list ping request.
			out.write(new byte[] { (byte) 0xFE, 0x01 });
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			if (in.read() == 0xFF) {
				// The length counts UTF-16 chars, not bytes; each readChar takes two big-endian
				// bytes.
				char[] chars = new char[in.readUnsignedShort()];
				for (int i = 0; i < chars.length; i++) {
					chars[i] = in.readChar();
				}
				String[] parts = new String(chars).split("\0");
				// Only "§1" then five fields is accepted: protocol, version, motd, online, max.
				if (parts.length == 6 && parts[0].equals("\u00a71")) {
					return new String[] { parts[3], parts[4], parts[5] };
				}
			}
			return new String[] { null, "Unknown reply from " + host + ":" + port, null };
		} catch (IOException e) {
			return new String[] { null, e.toString(), null };
		}
	}

	// The bar's text: the message of a message-only status, else the motd with online/max.
	static String text(String[] status) {
		if (status[0] == null) {
			return status[1];
		}
		return status[0] + " " + status[1] + "/" + status[2];
	}

	// The bar's picture: a small bar filled by online/max, blank for a message-only status.
	static BufferedImage image(String[] status) {
		BufferedImage image = new BufferedImage(60, 10, BufferedImage.TYPE_INT_ARGB);
		if (status[0] != null) {
			int max = number(status[2], 0);
			Graphics g = image.getGraphics();
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, 59, 9);
			g.setColor(Color.GREEN.darker());
			// Width is 58 * online / max, capped at the 58-pixel inside, e.g. 3/20 gives 8; a max
			// of 0 or no number leaves it empty.
			g.fillRect(1, 1, max > 0 ? Math.min(58, 58 * number(status[1], 0) / max) : 0, 8);
			g.dispose();
		}
		return image;
	}

	// The number in the text, or the fallback when it holds none.
	static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// A line of the launcher's log.
	static void log(String line) {
		System.out.println(line);
	}
}
