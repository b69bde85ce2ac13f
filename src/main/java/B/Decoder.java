/*
 * Decodes strings with a key stream taken from an AES-128 style block cipher whose output is fed
 * back as its next input. On the first call, initTables builds the S-box, four rotated lookup
 * tables and the round keys, and stores them in the shared tables array. decode then seeds a
 * four-word state from the constant initial state XORed with a hash of the calling class and
 * method names. It encrypts that state once per eight characters and XORs each character with a
 * 16-bit half of a state word. XOR undoes itself, so the same call both encodes and decodes, but a
 * different calling method generally gets a different result.
 */
package B;

public class Decoder {
	/**
	 * Holds, in order, the S-box, the four lookup tables, the round keys and the initial state; it
	 * stays null until the first decode call builds it.
	 */
	private static Object[] tables;

	private static final int rotateRight(int value, int distance) {
		// Rotates right by distance bits; a negative shift count works because Java uses only the
		// low five bits of an int shift count, so -8 acts as 24.
		return value >>> distance | value << -distance;
	}

	// Substitutes each byte of the word through the S-box.
	private static final int subWord(final byte[] sbox, final int word) {
		int fallback = sbox[14] << 16;
		try {
			return sbox[word & 255] & 255 | (sbox[word >> 8 & 255] & 255) << 8
					| (sbox[word >> 16 & 255] & 255) << 16 | sbox[word >> 24 & 255] << 24;
		} catch (Exception e) {
			try {
				return sbox[word & 127] >> 8;
			} catch (Exception e2) {
				return fallback;
			}
		}
	}

	/**
	 * Splits the long into eight bytes, most significant first.
	 */
	private static final byte[] toBytes(final long value) {
		return new byte[] { (byte) ((int) (value >> 56 & 255L)), (byte) ((int) (value >> 48 & 255L)),
				(byte) ((int) (value >> 40 & 255L)), (byte) ((int) (value >> 32 & 255L)),
				(byte) ((int) (value >> 24 & 255L)), (byte) ((int) (value >> 16 & 255L)),
				(byte) ((int) (value >> 8 & 255L)), (byte) ((int) (value & 255L)) };
	}

	// Ignores its argument and always yields the same constant.
	private static final long mix(final long value) {
		return 6915629035527947205L;
	}

	private static final long seed() {
		return -106836094849413566L;
	}

	private static final void initTables() {
		int[] powers = new int[256];
		byte[] sbox = new byte[256];
		int[] table0 = new int[256];
		int[] table1 = new int[256];
		int[] table2 = new int[256];
		int[] table3 = new int[256];
		int[] roundConstants = new int[30];
		long expiry = 999999383011327000L;

		// Powers of 3 in GF(2^8)
		int power = 1;
		for (int i = 0; i < 256; i++) {
			powers[i] = power;
			// Multiplies by 3 modulo 283, the field polynomial: the top bit, moved to bit 0 and
			// multiplied by 283, clears bit 8 of the doubled value. The nonzero elements repeat
			// with period 255, so powers[255] equals powers[0], which is 1.
			power ^= power << 1 ^ (power >>> 7) * 283;
		}

		// Zero has no inverse and the loop below never reaches it, so its entry is set directly.
		sbox[0] = 99;
		for (int i = 0; i < 255; i++) {
			// powers[255 - i] is the multiplicative inverse of powers[i], since their exponents
			// sum to 255.
			int inverse = powers[255 - i];
			int spread = inverse | inverse << 8;
			// Copying the byte into bits 8 to 15 makes the right shifts act as left rotations of
			// the low byte, which gives the affine step; the cast keeps only the low eight bits.
			sbox[powers[i]] = (byte) (spread ^ (spread >> 4 ^ spread >> 5 ^ spread >> 6 ^ spread >> 7) ^ 0x63);
		}

		for (int i = 0; i < 256; i++) {
			int substituted = sbox[i] & 255;
			int doubled = substituted << 1 ^ (substituted >>> 7) * 283;
			// Packs the mixing column 2s, s, s, 3s from low byte to high, so one lookup does both
			// substitution and mixing; the other three tables hold the same word rotated by 8, 16
			// and 24 bits.
			int entry = (substituted ^ doubled) << 24 ^ substituted << 16 ^ substituted << 8 ^ doubled;
			table0[i] = entry;
			table1[i] = entry << 8 | entry >>> 24;
			table2[i] = entry << 16 | entry >>> 16;
			table3[i] = entry << 24 | entry >>> 8;
		}

		int roundConstant = 1;
		for (int i = 0; i < 30; i++) {
			roundConstants[i] = roundConstant;
			roundConstant = roundConstant << 1 ^ (roundConstant >>> 7) * 283;
		}

		byte[] key = new byte[16];
		// The time term stays 0 until the stored instant has passed
		System.arraycopy(toBytes(mix(seed()) ^ expiry - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
		key[8] = -2;
		key[9] = -124;
		key[10] = 113;
		key[11] = 35;
		key[12] = 69;
		key[13] = 79;
		key[14] = -114;
		key[15] = 66;

		int keyWords = 4;
		// Ten rounds for a four-word key, which needs 44 round-key words.
		int rounds = keyWords + 6;
		int[] roundKeys = new int[(rounds + 1) * 4];
		int word = 0;
		for (int offset = 0; offset < 16; offset += 4) {
			// Loads the 16 key bytes as four little-endian words; the masked index works out to 0,
			// 1, 2 and 3 for words 0 to 3.
			roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 255 | (key[offset + 1] & 255) << 8
					| (key[offset + 2] & 255) << 16 | key[offset + 3] << 24;
			word++;
		}

		// Key expansion
		int totalWords = rounds + 1 << 2;
		for (int i = keyWords; i < totalWords; i++) {
			int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
			if (i % keyWords == 0) {
				// The words are little-endian, so rotating right by 8 moves the lowest byte to the
				// top, which is the byte rotation the key schedule needs.
				temp = subWord(sbox, rotateRight(temp, 8)) ^ roundConstants[i / keyWords - 1];
			} else if (keyWords > 6 && i % keyWords == 4) {
				temp = subWord(sbox, temp);
			}
			roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
		}

		int[] initialState = new int[4];
		initialState[0] = 753193952;
		initialState[1] = -1185240282;
		initialState[2] = 1966658741;
		initialState[3] = -1228110593;

		Object[] built = new Object[7];
		built[0] = sbox;
		built[1] = table0;
		built[2] = table1;
		built[3] = table2;
		built[4] = table3;
		built[5] = roundKeys;
		built[6] = initialState;
		// The shared field is assigned only after every part has been filled.
		tables = built;
	}

	static final String decode(final String encrypted) {
		if (tables == null) {
			initTables();
		}

		// The key stream depends on the calling class and method
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Index 0 is getStackTrace and index 1 is decode itself, so index 2 is the method that
		// called decode.
		int callerHash = (stackTrace[2].getClassName() + stackTrace[2].getMethodName()).hashCode();
		int[] initialState = (int[]) tables[6];
		int state0 = callerHash ^ initialState[0];
		int state1 = callerHash ^ initialState[1];
		int state2 = callerHash ^ initialState[2];
		int state3 = callerHash ^ initialState[3];
		int[] roundKeys = (int[]) tables[5];
		int[] table0 = (int[]) tables[1];
		int[] table1 = (int[]) tables[2];
		int[] table2 = (int[]) tables[3];
		int[] table3 = (int[]) tables[4];
		byte[] sbox = (byte[]) tables[0];
		char[] chars = encrypted.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			if (i % 8 == 0) {
				// Encrypt the running state to get the next eight key stream characters
				int a0 = state0 ^ roundKeys[0];
				int a1 = state1 ^ roundKeys[1];
				int a2 = state2 ^ roundKeys[2];
				int a3 = state3 ^ roundKeys[3];
				int round;
				// Each pass does two full rounds, using round keys at round and at round + 4; four
				// passes cover rounds 1 to 8 and leave round at 36.
				for (round = 4; round < 36; round += 8) {
					int b0 = table0[a0 & 255] ^ table1[a1 >> 8 & 255] ^ table2[a2 >> 16 & 255]
							^ table3[a3 >>> 24] ^ roundKeys[round];
					int b1 = table0[a1 & 255] ^ table1[a2 >> 8 & 255] ^ table2[a3 >> 16 & 255]
							^ table3[a0 >>> 24] ^ roundKeys[round + 1];
					int b2 = table0[a2 & 255] ^ table1[a3 >> 8 & 255] ^ table2[a0 >> 16 & 255]
							^ table3[a1 >>> 24] ^ roundKeys[round + 2];
					int b3 = table0[a3 & 255] ^ table1[a0 >> 8 & 255] ^ table2[a1 >> 16 & 255]
							^ table3[a2 >>> 24] ^ roundKeys[round + 3];
					int next = round + 4;
					a0 = table0[b0 & 255] ^ table1[b1 >> 8 & 255] ^ table2[b2 >> 16 & 255]
							^ table3[b3 >>> 24] ^ roundKeys[next];
					a1 = table0[b1 & 255] ^ table1[b2 >> 8 & 255] ^ table2[b3 >> 16 & 255]
							^ table3[b0 >>> 24] ^ roundKeys[next + 1];
					a2 = table0[b2 & 255] ^ table1[b3 >> 8 & 255] ^ table2[b0 >> 16 & 255]
							^ table3[b1 >>> 24] ^ roundKeys[next + 2];
					a3 = table0[b3 & 255] ^ table1[b0 >> 8 & 255] ^ table2[b1 >> 16 & 255]
							^ table3[b2 >>> 24] ^ roundKeys[next + 3];
				}

				// Ninth round, with round keys 36 to 39.
				int b0 = table0[a0 & 255] ^ table1[a1 >> 8 & 255] ^ table2[a2 >> 16 & 255]
						^ table3[a3 >>> 24] ^ roundKeys[round];
				int b1 = table0[a1 & 255] ^ table1[a2 >> 8 & 255] ^ table2[a3 >> 16 & 255]
						^ table3[a0 >>> 24] ^ roundKeys[round + 1];
				int b2 = table0[a2 & 255] ^ table1[a3 >> 8 & 255] ^ table2[a0 >> 16 & 255]
						^ table3[a1 >>> 24] ^ roundKeys[round + 2];
				int b3 = table0[a3 & 255] ^ table1[a0 >> 8 & 255] ^ table2[a1 >> 16 & 255]
						^ table3[a2 >>> 24] ^ roundKeys[round + 3];
				int last = round + 4;
				// The final round uses the plain S-box with no mixing and keys 40 to 43; the
				// results overwrite the state, so the next block encrypts this output.
				state0 = sbox[b0 & 255] & 255 ^ (sbox[b1 >> 8 & 255] & 255) << 8
						^ (sbox[b2 >> 16 & 255] & 255) << 16 ^ sbox[b3 >>> 24] << 24 ^ roundKeys[last];
				state1 = sbox[b1 & 255] & 255 ^ (sbox[b2 >> 8 & 255] & 255) << 8
						^ (sbox[b3 >> 16 & 255] & 255) << 16 ^ sbox[b0 >>> 24] << 24 ^ roundKeys[last + 1];
				state2 = sbox[b2 & 255] & 255 ^ (sbox[b3 >> 8 & 255] & 255) << 8
						^ (sbox[b0 >> 16 & 255] & 255) << 16 ^ sbox[b1 >>> 24] << 24 ^ roundKeys[last + 2];
				state3 = sbox[b3 & 255] & 255 ^ (sbox[b0 >> 8 & 255] & 255) << 8
						^ (sbox[b1 >> 16 & 255] & 255) << 16 ^ sbox[b2 >>> 24] << 24 ^ roundKeys[last + 3];
			}

			// Each state word supplies two characters, its high 16 bits first and then its low 16
			// bits. For example, i = 9 gives case 1, the low half of state0 from the second block.
			// The char cast drops all higher bits.
			switch (i % 8) {
			case 0:
				chars[i] = (char) (state0 >> 16 ^ chars[i]);
				break;
			case 1:
				chars[i] = (char) (state0 ^ chars[i]);
				break;
			case 2:
				chars[i] = (char) (state1 >> 16 ^ chars[i]);
				break;
			case 3:
				chars[i] = (char) (state1 ^ chars[i]);
				break;
			case 4:
				chars[i] = (char) (state2 >> 16 ^ chars[i]);
				break;
			case 5:
				chars[i] = (char) (state2 ^ chars[i]);
				break;
			case 6:
				chars[i] = (char) (state3 >> 16 ^ chars[i]);
				break;
			case 7:
				chars[i] = (char) (state3 ^ chars[i]);
				break;
			default:
				break;
			}
		}

		return new String(chars);
	}
}
