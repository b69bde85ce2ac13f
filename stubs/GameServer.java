// Stand-in game server: not the game's server, only a responder to the legacy server-list ping
// that the launcher's status bar sends, answering with the values it was started with.
// Start: java stubs/GameServer.java PORT MOTD ONLINE MAX
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
	public static void main(String[] args) throws IOException {
		String reply = "\u00a71\0" + "0\0" + "stand-in\0" + args[1] + "\0" + args[2] + "\0" + args[3];
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Answering pings on port " + args[0]);
			while (true) {
				try (Socket client = server.accept()) {
					DataInputStream in = new DataInputStream(client.getInputStream());
					if (in.readUnsignedByte() == 0xFE && in.readUnsignedByte() == 0x01) {
						DataOutputStream out = new DataOutputStream(client.getOutputStream());
						out.writeByte(0xFF);
						out.writeShort(reply.length());
						out.writeChars(reply);
						out.flush();
					}
				} catch (IOException e) {
					System.out.println(e);
				}
			}
		}
	}
}
