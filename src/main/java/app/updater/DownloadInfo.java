package app.updater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class DownloadInfo {
	// The bytes that the next download fetches.
	public static long totalSize = 0;

	// The hex MD5 of what the URL holds.
	public static String checksum(URL url) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// The digest sees every byte that passes, so the whole stream is read into nothing.
		try (InputStream in = new DigestInputStream(url.openStream(), digest)) {
			in.transferTo(OutputStream.nullOutputStream());
		}
		// 32 lowercase hex digits.
		return HexFormat.of().formatHex(digest.digest());
	}
}
