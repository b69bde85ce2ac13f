package C;

public class StatusPoll {
	// The poll that is running; K interrupts and clears it when it ends.
	static Thread running;

	// Starts a status poll of the selected server in place of a running one.
	public static void poll() {
		if (running != null) {
			// The older thread is only interrupted, not waited for.
			running.interrupt();
		}
		running = new K();
		running.start();
	}
}
