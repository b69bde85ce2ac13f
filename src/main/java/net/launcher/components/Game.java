/*
 * Starts the client in the launcher's own process. It reads the Main-Class from client.jar's
 * manifest and loads that class through a SecureClassLoader whose findClass gets class bytes from
 * a JarLoader, so jars named by the Class-Path are searched too. It then calls the class's static
 * main with the game name as its only argument, on the calling thread. Reflection failures come
 * back as an IOException.
 */
package net.launcher.components;

import java.io.File;
import java.io.IOException;
import java.security.CodeSource;
import java.security.SecureClassLoader;
import java.util.HashMap;
import java.util.jar.Attributes;

import app.updater.LauncherUtils;
import B.JarLoader;
import jdk.internal.loader.Resource;

public class Game {
	// Starts the client from client.jar in its game directory, in the launcher's process.
	public Game(String gameName) throws IOException {
		File file = new File(LauncherUtils.getGameDirectory(), "client.jar");
		// A new map means this start opens its own set of jars and shares none with other loaders.
		JarLoader jar = new JarLoader(file.toURI().toURL(), null, new HashMap<>());
		String mainClass = JarLoader.jarOf(jar).getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
		// loadClass asks the parent loader first, so findClass runs only for classes the
		// launcher's loader cannot find.
		ClassLoader loader = new SecureClassLoader(Game.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				try {
					// A binary name such as a.b.C becomes the entry a/b/C.class.
					Resource resource = jar.getResource(name.replace('.', '/') + ".class");
					if (resource == null) {
						throw new ClassNotFoundException(name);
					}
					byte[] bytes = resource.getBytes();
					// The code source is the URL of the jar that held the class, which is a
					// Class-Path jar's URL when the class came from one.
					CodeSource source = new CodeSource(resource.getCodeSourceURL(), resource.getCodeSigners());
					return defineClass(name, bytes, 0, bytes.length, source);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		try {
			// The cast to Object passes the array as main's single argument rather than spreading
			// it as varargs.
			loader.loadClass(mainClass).getMethod("main", String[].class).invoke(null, (Object) new String[] { gameName });
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}
}
