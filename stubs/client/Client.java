// Stand-in game client: not the game, only a class that the launcher starts from client.jar
// through its own jar loader; it prints what it was started with.
public class Client {
	public static void main(String[] args) {
		System.out.println("Client started with " + String.join(" ", args) + " by " + Client.class.getClassLoader());
	}
}
