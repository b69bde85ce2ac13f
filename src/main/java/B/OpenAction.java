package B;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

class OpenAction implements PrivilegedExceptionAction<JarLoader> {
	final JarLoader outer;
	private final URL url;

	OpenAction(JarLoader outer, URL url) {
		this.outer = outer;
		this.url = url;
	}

	@Override
	public final JarLoader run() throws IOException {
		// The new loader is built with this action's URL and two values taken from the outer instance,
		// and any IOException is passed on to the privileged caller.
		return new JarLoader(this.url, JarLoader.handlerOf(this.outer), JarLoader.openedOf(this.outer));
	}
}
