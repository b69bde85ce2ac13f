package C;

public class L {
	// The poll that is running; K interrupts and clears it when it ends.
	static Thread Z;

	// Starts a status poll of the selected server in place of a running one.
	public static void poll() {
		if (Z != null) {
			Z.interrupt();
		}
		Z = new K();
		Z.start();
	}
}
