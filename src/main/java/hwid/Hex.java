package hwid;

final class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	// Appends two hex digits a byte.
	static StringBuilder appendHex(StringBuilder builder, byte[] bytes) {
		for (byte b : bytes) {
			// b >> 4 sign-extends a negative byte, and & 0xF keeps just the high digit, e.g.
			// (byte) 0xAB gives "ab".
			builder.append(DIGITS[b >> 4 & 0xF]).append(DIGITS[b & 0xF]);
		}
		return builder;
	}

	// The hex digits of the text read as one number.
	static long toLong(String text) {
		long value = 0;
		for (char c : text.toCharArray()) {
			int digit = Character.digit(c, 16);
			// Non-hex characters are skipped, so "0a:1b" reads as 0x0a1b. Past 16 digits the first
			// ones shift out.
			if (digit >= 0) {
				value = value << 4 | digit;
			}
		}
		return value;
	}

	// The value of the text's first two hex digits.
	static int firstByte(String text) {
		// Throws unless the text starts with two hex digits.
		return Integer.parseInt(text.substring(0, 2), 16);
	}
}
