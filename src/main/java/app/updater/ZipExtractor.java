/*
 * Extracts every file entry of a zip archive into an output directory. It turns '/' in entry names
 * into the platform separator and refuses entries that resolve outside that directory. Entries are
 * collected first, then written one by one. The archive is deleted only after all entries succeed;
 * any exception is logged and rethrown, leaving already extracted files in place.
 */
package app.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor 
{

private static final void extractEntry(String zipFile, String outputDirectory, String relativePath, ZipFile zip, ZipEntry entry) throws IOException
{
// Directory entries are skipped; folders are created from each file's own path below.
if (entry.isDirectory())
{
return;
}

String path = toPlatformPath(relativePath);

String path_without_filename = "";

if (path.lastIndexOf(File.separator) != -1)
{
path_without_filename = path.substring(0, path.lastIndexOf(File.separator));
}

// Canonical paths resolve .. segments, so a name like ../x lands outside base and aborts the whole
// unzip.
File base = new File(outputDirectory).getCanonicalFile();
File target = new File(outputDirectory + File.separator + path).getCanonicalFile();

if (!target.toPath().startsWith(base.toPath()))
{
throw new IOException("Zip entry is outside the target directory: " + relativePath);
}

new File(outputDirectory + File.separator + path_without_filename).mkdirs();

try (FileOutputStream out = new FileOutputStream(outputDirectory + File.separator + path);
InputStream entryStream = zip.getInputStream(entry))
{
int bytesRead = 0;
byte[] buffer = new byte[1024];
while ((bytesRead = entryStream.read(buffer)) >= 0)
{
out.write(buffer, 0, bytesRead);
}
}
}

/**
 * Maps each '/' to File.separatorChar one character at a time; the length never changes.
 */
private static final String toPlatformPath(String entryPath)
{
char[] path = new char[entryPath.length()];

for (int i = 0; i < entryPath.length(); i++)
{
if (entryPath.charAt(i) == '/')
{
path[i] = File.separatorChar;
} 
else 
{
path[i] = entryPath.charAt(i);
}
}

return new String(path);
}

public static final void unzip(String outputDirectory, String zipFile) throws IOException
{
try {

Vector /* of zip entry */entries = new Vector();

try (ZipFile zip = new ZipFile(zipFile))
{
for (Enumeration e = zip.entries(); e.hasMoreElements();)
{
entries.addElement((ZipEntry) e.nextElement());
}

for (int i = 0; i < entries.size(); i++)
{
ZipEntry entry = (ZipEntry) entries.elementAt(i);

extractEntry(zipFile, outputDirectory, entry.getName(), zip, entry);
}
}

new File(zipFile).delete();
} 
catch (Exception e)
{
LauncherUtils.log(e.toString());
throw e;
}
}

}
