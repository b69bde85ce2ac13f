package B;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import jdk.internal.loader.Resource;

// The launcher's jar loader: the resources of one jar, and of the jars that its Class-Path names.
public class JarLoader {
	private final URL url;
	private final URLStreamHandler handler;
	private final HashMap<String, JarLoader> opened;
	private final JarFile jar;
	private final URL base;

	// Opens the jar at the URL; the handler and the map of jars already opened are shared with the
	// loaders that it opens.
	public JarLoader(URL url, URLStreamHandler handler, HashMap<String, JarLoader> opened) throws IOException {
		this.url = url;
		this.handler = handler;
		this.opened = opened;
		// Entry URLs resolve against the jar's root, e.g. file:/a/main.jar gives
		// jar:file:/a/main.jar!/ and data.txt becomes jar:file:/a/main.jar!/data.txt.
		this.base = new URL("jar", "", -1, url + "!/", handler);
		try {
			// The URL must name a local file; a URI that File cannot take throws
			// IllegalArgumentException, not IOException.
			this.jar = new JarFile(new File(url.toURI()));
		} catch (URISyntaxException e) {
			throw new IOException(url.toString(), e);
		}
		// Registered only once opened, keyed by URL text, so a jar that several Class-Paths name
		// opens once.
		opened.put(url.toString(), this);
	}

	static URL urlOf(JarLoader loader) {
		return loader.url;
	}

	public static JarFile jarOf(JarLoader loader) {
		return loader.jar;
	}

	static URLStreamHandler handlerOf(JarLoader loader) {
		return loader.handler;
	}

	static HashMap<String, JarLoader> openedOf(JarLoader loader) {
		return loader.opened;
	}

	// The resource of that name, from this jar or else from the jars that its Class-Path names.
	public Resource getResource(String name) throws IOException {
		return find(name, new HashSet<>());
	}

	private Resource find(String name, Set<JarLoader> visited) throws IOException {
		// A loader is searched at most once per lookup, which ends Class-Path cycles such as a jar
		// naming itself.
		if (!visited.add(this)) {
			return null;
		}
		JarEntry entry = jar.getJarEntry(name);
		if (entry != null) {
			return new JarResource(this, name, new URL(base, name), entry);
		}
		Manifest manifest = jar.getManifest();
		String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
		if (classPath == null) {
			return null;
		}
		// Paths are whitespace-separated and relative to this jar. An empty value gives one empty
		// path, which resolves to this jar and is skipped.
		for (String path : classPath.trim().split("\\s+")) {
			URL next = new URL(url, path);
			JarLoader loader = opened.get(next.toString());
			if (loader == null) {
				try {
					loader = AccessController.doPrivileged(new OpenAction(this, next));
				} catch (PrivilegedActionException e) {
					// The checked exception from opening is unwrapped and rethrown as is.
					throw (IOException) e.getException();
				}
			}
			// Depth first: the first match in Class-Path order wins, nested jars included.
			Resource resource = loader.find(name, visited);
			if (resource != null) {
				return resource;
			}
		}
		return null;
	}
}
