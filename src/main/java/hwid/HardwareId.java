/*
 * Works out a machine identifier once, when the class loads, and keeps it for getHardwareId. It
 * first tries its own toString, which reads a hardware address from the network interfaces, but
 * only if a class named by a decoded string can be loaded. Failing that, it runs an external
 * command chosen from two system properties or from which files exist, and parses its output line
 * by line with MacParser. The found address, or else the local IPv4 address or a random number, is
 * folded into nodeBits together with a random 14-bit value.
 */
package hwid;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicLong;

public final class HardwareId {
    private static AtomicLong lastTimestamp;
    /**
     * Null until the static block finds an address; it stays null when every lookup fails, and
     * getHardwareId then returns null.
     */
    private static String macAddress;
    /**
     * Starts at Long.MIN_VALUE, so the top bit stays set; the static block ORs in address bits
     * and, from bit 48 up, a random value.
     */
    private static long nodeBits;

    static {
        HardwareId.lastTimestamp = new AtomicLong(Long.MIN_VALUE);
        HardwareId.macAddress = null;
        HardwareId.nodeBits = Long.MIN_VALUE;
        try {
            // Loading the named class only acts as a gate: if it fails, the exceptions below are
            // swallowed and macAddress stays null for the command-based search.
            Class.forName(StringCipher.decode(""));
            // Creates a throwaway instance just to call toString, which scans the network
            // interfaces and may still return null.
            HardwareId.macAddress = ((HardwareId)HardwareId.class.newInstance()).toString();
        }
        catch (ClassNotFoundException ex) {}
        catch (LinkageError linkageError) {}
        catch (IllegalAccessException ex) {}
        catch (InstantiationException ex) {}
        catch (SecurityException securityException) {}
        if (HardwareId.macAddress == null) {
            Process process = null;
            BufferedReader bufferedReader = null;
            try {
                // Both properties default to the empty string, so the startsWith checks below
                // never see null.
                final String property = System.getProperty(StringCipher.decode(""), "");
                final String otherProperty = System.getProperty(StringCipher.decode(""), "");
                // The branches are tried in order and at most one command runs; when none matches,
                // process stays null and no output is read.
                if (property.startsWith(StringCipher.decode(""))) {
                    process = Runtime.getRuntime().exec(new String[] { StringCipher.decode(""), StringCipher.decode("") }, null);
                }
                else if (property.startsWith(StringCipher.decode("")) || property.startsWith(StringCipher.decode(""))) {
                    if (otherProperty.startsWith(StringCipher.decode(""))) {
                        process = Runtime.getRuntime().exec(new String[] { StringCipher.decode(""), StringCipher.decode(""), StringCipher.decode("") }, null);
                    }
                    else {
                        // One command's first output line becomes the argument of another; if it
                        // prints nothing, readFirstLine returns null and no process is started.
                        final String output = readFirstLine(StringCipher.decode(""), StringCipher.decode(""));
                        if (output != null) {
                            process = Runtime.getRuntime().exec(new String[] { StringCipher.decode(""), output }, null);
                        }
                    }
                }
                else if (new File(StringCipher.decode("")).exists()) {
                    // When the first property matches none of the prefixes, whether a file exists
                    // on disk decides the command instead.
                    process = Runtime.getRuntime().exec(new String[] { StringCipher.decode("") }, null);
                }
                else if (new File(StringCipher.decode("")).exists()) {
                    process = Runtime.getRuntime().exec(new String[] { StringCipher.decode(""), StringCipher.decode("") }, null);
                }
                if (process != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
                    String line = null;
                    // The loop stops at the first parsed address whose Hex.firstByte is not 0xFF.
                    // Otherwise macAddress keeps the last line's result, which may be null or such
                    // an address.
                    while ((line = bufferedReader.readLine()) != null) {
                        HardwareId.macAddress = MacParser.parse(line);
                        if (HardwareId.macAddress != null && Hex.firstByte(HardwareId.macAddress) != '\u00ff') {
                            break;
                        }
                    }
                }
            }
            catch (SecurityException ex) {}
            catch (IOException ex) {}
            finally {
                // The streams are closed and the process destroyed even when reading throws, so
                // the child process is ended on every path.
                if (process != null) {
                    closeAll(bufferedReader, process.getErrorStream(), process.getOutputStream());
                    process.destroy();
                }
            }
        }
        // An address from either source goes into nodeBits; otherwise the local IPv4 address is
        // packed in big-endian order.
        if (HardwareId.macAddress != null) {
            HardwareId.nodeBits |= Hex.toLong(HardwareId.macAddress);
        }
        else {
            try {
                final byte[] address = InetAddress.getLocalHost().getAddress();
                HardwareId.nodeBits |= (address[0] << 24 & 0xFF000000L);
                HardwareId.nodeBits |= (address[1] << 16 & 0xFF0000);
                HardwareId.nodeBits |= (address[2] << 8 & 0xFF00);
                HardwareId.nodeBits |= (address[3] & 0xFF);
            }
            catch (UnknownHostException ex) {
                // Without a resolvable host, a random value from 0 to 2147483646 fills the low 31
                // bits instead.
                HardwareId.nodeBits |= (long)(Math.random() * 2.147483647E9);
            }
        }
        // Math.random() * 16383 truncates to 0..16382, which fits in 14 bits, so the shift puts it
        // in bits 48 to 61.
        HardwareId.nodeBits |= ((long)(Math.random() * 16383.0) << 48);
    }
    
    /**
     * Returns the address string found at class load, or null; it never retries.
     */
    public static final String getHardwareId() {
        return HardwareId.macAddress;
    }
    
    /**
     * Runs the command and returns only its first stdout line, or null when the command prints
     * nothing. Exec and read failures propagate as IOException, which the static block swallows.
     */
    private static final String readFirstLine(final String... command) throws IOException {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
            return reader.readLine();
        }
        finally {
            if (process != null) {
                closeAll(reader, process.getErrorStream(), process.getOutputStream());
                process.destroy();
            }
        }
    }
    
    /**
     * Each close runs in its own try, so one failing stream, or a null reader, does not stop the
     * others from closing.
     */
    private static void closeAll(final BufferedReader reader, final InputStream inputStream, final OutputStream outputStream) {
        try {
            reader.close();
        }
        catch (Exception ex) {}
        try {
            inputStream.close();
        }
        catch (Exception ex) {}
        try {
            outputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Scans the interfaces in enumeration order and returns the first 6-byte hardware address
     * whose second byte is not 0xFF, formatted by Hex.appendHex. Returns null when none qualifies
     * or listing them fails.
     */
    @Override
    public final String toString() {
        String mac = null;
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                NetworkInterface networkInterface = null;
                byte[] hardwareAddress = null;
                while (networkInterfaces.hasMoreElements()) {
                    networkInterface = networkInterfaces.nextElement();
                    hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length == 6 && hardwareAddress[1] != -1) {
                        final StringBuilder builder = new StringBuilder(36);
                        mac = Hex.appendHex(builder, hardwareAddress).toString();
                        break;
                    }
                }
            }
            return mac;
        }
        catch (SocketException ex) {
            // Always null here, since mac is only set right before the loop breaks.
            return mac;
        }
    }
}
