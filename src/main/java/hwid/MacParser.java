package hwid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MacParser {
	/**
	 * Six pairs separated by colons or dashes, which may be mixed.
	 */
	private static final Pattern MAC = Pattern.compile("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");

	// The hardware address that a line of a network tool's output holds, or null.
	static String parse(String line) {
		Matcher matcher = MAC.matcher(line);
		return matcher.find() ? matcher.group() : null;
	}
}
