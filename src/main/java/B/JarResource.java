/*
 * Presents one jar entry as a Resource. Its name, URL and entry are fixed when it is built. The
 * stream, manifest and code source URL are fetched through static accessors on the owning
 * JarLoader each time they are requested.
 */
package B;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.Manifest;

import jdk.internal.loader.Resource;

class JarResource extends Resource {
   final JarLoader outer;
   private final String name;
   private final URL url;
   private final JarEntry entry;

   JarResource(JarLoader outer, String name, URL url, JarEntry entry) {
      this.outer = outer;
      this.name = name;
      this.url = url;
      this.entry = entry;
   }

   public final String getName() {
      return this.name;
   }

   @Override
   public final URL getURL() {
      return this.url;
   }

   @Override
   public final URL getCodeSourceURL() {
      return JarLoader.urlOf(this.outer);
   }

   public final InputStream getInputStream() throws IOException {
      return JarLoader.jarOf(this.outer).getInputStream(this.entry);
   }

   public final int getContentLength() {
      // Casts the long size to int, so an unknown size of -1 stays -1 and sizes above
      // Integer.MAX_VALUE wrap around.
      return (int)this.entry.getSize();
   }

   @Override
   public final Manifest getManifest() throws IOException {
      return JarLoader.jarOf(this.outer).getManifest();
   }

   public final Certificate[] getCertificates() {
      return this.entry.getCertificates();
   }

   @Override
   public final CodeSigner[] getCodeSigners() {
      return this.entry.getCodeSigners();
   }
}
