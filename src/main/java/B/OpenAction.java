package B;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

class OpenAction implements PrivilegedExceptionAction {
	final O outer;
	private final URL url;

	OpenAction(O outer, URL url) {
		this.outer = outer;
		this.url = url;
	}

	@Override
	public final O run() throws IOException {
		// The new O is built with this action's URL and two values taken from the outer instance,
		// and any IOException is passed on to the privileged caller.
		return new O(this.url, O.F(this.outer), O.D(this.outer));
	}
}
