/*
 * Keeps simple key/value settings in a text file, one entry per line split at a separator. On load
 * it can seed the file from a classpath resource or a stream when the file does not exist. Getters
 * parse the whole file through readProperties, or read the cached map when loaded is true. Writes
 * take a different path: readIndexed keeps every line by its 1-based number, add and replace edit
 * that map, and save rewrites the file in line order. Most failures are swallowed and surface as
 * null, false or an unchanged file.
 */
package app.updater;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PropertyStore 
{


// Copy the resource to the file.
private void copyResource(String src) 
{
InputStream in=this.getClass().getResourceAsStream(src);

if (in == null)
{
return;
}

FileOutputStream out = null;

try 
{
file.getParentFile().mkdirs();
out = new FileOutputStream(file);
byte[] buf = new byte[8192];
int len;

while ((len = in.read(buf)) > 0) 
{
out.write(buf, 0, len);
}
}
catch (Exception e1) 
{
} 
finally 
{
try 
{
in.close();
} 
catch (Exception e) 
{
}

try 
{
if (out != null)
{
out.close();
}
} 
catch (Exception e2) 
{
}
}
}

/**
 * Same copy as copyResource but from a caller-supplied stream, which this method closes; it does
 * not create parent directories.
 */
private void copyStream(InputStream src) 
{
if (src == null) 
{
return;
}

FileOutputStream out = null;

try 
{
out = new FileOutputStream(file);
byte[] buf = new byte[8192];
int len;

while ((len = src.read(buf)) > 0) 
{
out.write(buf, 0, len);
}
}
catch (Exception e1) 
{
} 
finally 
{
try 
{
src.close();
} 
catch (Exception e) 
{
}

try 
{
if (out != null)
{
out.close();
}
} 
catch (Exception e2) 
{
}
}
}

/**
 * Empty lines, lines starting with the skip prefix and lines without the separator are ignored,
 * and for duplicate keys the later line wins. A read error returns whatever was parsed before it,
 * so a missing file yields an empty map.
 */
private HashMap readProperties() 
{
// Read the properties from the file

HashMap props = new HashMap();

BufferedReader reader = null;

try 
{
reader=new BufferedReader(new FileReader(file));
String line;

while ((line = reader.readLine()) != null)
{
if (line.isEmpty())
{
continue;
}

if (line.startsWith(PropertyStoreText.decode("")))
{
continue;
}

if (line.contains(PropertyStoreText.decode("")))
{
// Limit 2 splits only at the first separator, so the value may itself contain the separator.
String[] split = line.split(PropertyStoreText.decode(""), 2);

if (split.length < 2)
{
// properties with no value
props.put(split[0], null);
}
else
{
props.put(split[0], split[1]);
}
}
}

} 
catch (IOException e) 
{
}
finally 
{
if (reader!=null)
{
try 
{
reader.close();
} 
catch (Exception e) 
{
}
}
}

return props;
}

private File file;
/**
 * When true, getters use cache and load() refreshes it; when false, every getter re-reads the
 * file.
 */
private Boolean loaded = false;
private String resourcePath = null;

private HashMap cache;

private InputStream source = null;

public PropertyStore(String path, File file)
{
resourcePath = path;
this.file = file;
}

/**
 * The resource takes precedence: the stream is used only if the resource did not produce the file.
 */
public final void load()
{
// Create the file from the resource if it does not exist yet

if ((resourcePath != null) && !file.exists())
{
copyResource(resourcePath);
}

// Create the file from the stream if it does not exist yet

if ((source != null) && !file.exists())
{
copyStream(source);
} 

if (loaded) 
{
cache = readProperties();
}
}

public final String getString(String key) 
{
// Get property value

try
{
if (loaded)
{
return (String) cache.get(key);
}
else
{
return (String) readProperties().get(key);
}
} 
catch(Exception e)
{
return null;
}
}

/**
 * A missing key passes null to parseInt, which throws, so absent and non-numeric values both
 * return null.
 */
public final Integer getInt(String key)
{
// Get property value as int

try
{
if (loaded) 
{
return Integer.parseInt((String) cache.get(key));
} 
else 
{
return Integer.parseInt((String) readProperties().get(key));
}
} 
catch(Exception e) 
{
return null;
}
}

public final Boolean getBoolean(String key)
{
// Get property value as boolean

try
{
String value;

if (loaded)
{
value = (String) cache.get(key);
}
else
{
value = (String) readProperties().get(key);
}

// A missing key or any other value gives false; null is returned only when the lookup itself
// throws.
if ((value != null) && value.equalsIgnoreCase(PropertyStoreText.decode("")))
{
return true;
}
else
{
return false;
}
} 
catch(Exception e) 
{
return null;
}
}

/**
 * A key listed with a null value counts as absent.
 */
public final Boolean hasKey(String key)
{
try
{
String value;

if (loaded)
{
value = (String) cache.get(key);
}
else
{
value = (String) readProperties().get(key);
}

if (value != null)
{
return true;
}
else
{
return false;
}
} 
catch(Exception e) 
{
return false;
}
}

/**
 * Expects Integer keys 1..size with no gaps, as readIndexed builds them; a null entry is written
 * as a fixed marker in place of the line, so later line positions are kept. The file is deleted
 * and recreated first, and any exception is swallowed.
 */
private void save(HashMap store)
{
// Save the props to the file

try{
deleteFile(file);
file.createNewFile();

try (BufferedWriter writer=new BufferedWriter(new FileWriter(file)))
{
for (int p = 1; p <= store.size(); p++) 
{
String value = (String) store.get(p);

if (value == null) 
{
writer.append(PropertyStoreText.decode(""));
}
else 
{
writer.append(value);
writer.append(PropertyStoreText.decode(""));
}
}

writer.flush();
}

if (loaded)
{
load();
}
}
catch(Exception e){}
}

private void deleteFile(File file) 
{
if (file.exists()) 
{
file.delete();
}
}

/**
 * Empty lines are kept as null entries so save writes them back at the same position.
 */
private HashMap readIndexed() 
{
// Read the lines of the file, keyed by line number starting at 1

HashMap props = new HashMap();

BufferedReader reader = null;

try 
{
reader = new BufferedReader(new FileReader(file));
String line;
int index=1;

while ((line = reader.readLine()) != null)
{
if (line.isEmpty())
{
props.put(index, null);
index++;
}
else
{
props.put(index, line);
index++;
}
}
} 
catch (Exception e)
{
}
finally
{
if (reader != null)
{
try 
{
reader.close();
} 
catch (Exception e) 
{
}
}
}

return props;
}

/**
 * Appends a new last line without checking for an existing key; because readProperties lets later
 * lines win, the new value shadows any earlier one.
 */
public final void add(String key, Object value)
{
HashMap store = readIndexed();

store.put(store.size() + 1, key + PropertyStoreText.decode("") + value.toString());

save(store);
}

public final void replace(String key, Object value)
{
HashMap store = readIndexed();

if (store == null)
{
return;
}

for (int p = 1; p <= store.size(); p++)
{
if (store.get(p) != null)
{
String line = (String) store.get(p);

// Requiring the separator right after the key stops a key from matching a longer key it prefixes,
// e.g. port would not touch portal. Every matching line is rewritten; if none match, the file is
// saved unchanged and no line is added.
if (line.startsWith(key))
{
if (line.substring(key.length()).startsWith(PropertyStoreText.decode("")))
{
store.remove(p);
store.put(p, key + PropertyStoreText.decode("") + value.toString());
}
}
}
}

save(store);
}

}
