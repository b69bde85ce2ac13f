/*
 * Tests the status path. Opening the window starts a poll, and the test waits for it to clear
 * StatusPoll.running and leave an image and text on the serverbar. A loopback responder checks the
 * ping's two bytes and answers, so the parsed status and its bar text can be checked. A port that
 * was closed again gives a message-only status, and number falls back when the text holds no
 * number.
 */
package C;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import net.launcher.components.Frame;

class StatusTest {
	@Test
	void pollStartedWithTheWindowPutsItsResultOnTheServerbar() throws Exception {
		Frame.main(new String[0]);
		// Waits at most 200 × 50 ms, ten seconds, for the poll to finish.
		for (int i = 0; i < 200 && StatusPoll.running != null; i++) {
			Thread.sleep(50);
		}
		assertNull(StatusPoll.running);
		assertNotNull(Frame.main.serverbar.image);
		assertFalse(Frame.main.serverbar.text.isEmpty());
	}

	@Test
	void pingReadsTheServersAnswer() throws Exception {
		// Port 0 lets the system pick a free port; binding to loopback keeps the server local.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread responder = new Thread(() -> {
				try (Socket client = server.accept()) {
					DataInputStream in = new DataInputStream(client.getInputStream());
					assertEquals(0xFE, in.readUnsignedByte());
					assertEquals(0x01, in.readUnsignedByte());
					// Six NUL-separated fields starting with §1; ping returns the last three, so
					// the motd is "A motd", with 3 online of 20.
					String reply = "\u00a71\0" + "47\0" + "1.0\0" + "A motd\0" + "3\0" + "20";
					DataOutputStream out = new DataOutputStream(client.getOutputStream());
					out.writeByte(0xFF);
					// The length counts chars, matching ping's readUnsignedShort followed by one
					// readChar per char; writeChars sends two bytes for each.
					out.writeShort(reply.length());
					out.writeChars(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			responder.start();
			String[] status = ServerStatus.ping("localhost", server.getLocalPort());
			assertArrayEquals(new String[] { "A motd", "3", "20" }, status);
			assertEquals("A motd 3/20", ServerStatus.text(status));
		}
	}

	@Test
	void closedPortGivesAMessageOnlyStatus() throws Exception {
		int port;
		// The socket is closed as soon as its port is known, so the later connect is refused, and
		// the status's message is that exception's text.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
		}
		String[] status = ServerStatus.ping("localhost", port);
		assertNull(status[0]);
		assertNull(status[2]);
		assertTrue(ServerStatus.text(status).contains("Connection refused"));
	}

	@Test
	void portFallsBackOnTextThatIsNoNumber() {
		assertEquals(25566, ServerStatus.number("25566", 1));
		// "a" is not a number, so the fallback 25565 comes back.
		assertEquals(25565, ServerStatus.number("a", 25565));
	}
}
