/*
 * Turns a scrambled string back into text by XORing each character with a key stream from a block
 * cipher built the AES-128 way: an S-box, four round tables and a 44-word key schedule. The tables
 * are built once, on the first call, and kept in tables. Each call seeds the cipher state with the
 * hash of the calling class and method name, so a string decodes correctly only from the method it
 * was encoded for. Because the transform is a plain XOR, running it twice from the same caller
 * restores the input.
 */
package ui;

public class StringDecryptor
{
	private static final long mixKey(long value){
		return 5429089350211329968L;
	}

	private static final long seedValue(){
		return 1551492301132924515l;
	}

	private static final byte[] toBytes(long inp){
		return new byte[] { };
	}

    /**
     * Rotates right by n: Java takes a negative shift count mod 32, so value << -n equals value <<
     * (32 - n); for n = 8, 0x11223344 becomes 0x44112233.
     */
    private static final int rotateRight(final int value, final int n) {
        return (value >>> n | value << -n);
    }

    /**
     * Runs each of the four bytes of n through the S-box and puts the results back in the same
     * byte positions; the top byte needs no mask because the shift by 24 pushes its sign bits out.
     */
    private static final int subWord(final byte[] sbox, final int n) {
        final int fallback = sbox[14] << 16;
        try {
            return ((sbox[n & 0xFF] & 0xFF) | (sbox[n >> 8 & 0xFF] & 0xFF) << 8 | (sbox[n >> 16 & 0xFF] & 0xFF) << 16 | sbox[n >> 24 & 0xFF] << 24);
        }
        catch (Exception ex) {
            try {
                return sbox[n & 0x7F] >> 8;
            }
            catch (Exception ex2) {
                return fallback;
            }
        }
    }

    /**
     * Builds the tables in a fixed order, because each depends on the one before: the power table
     * feeds the S-box, and the S-box and rcon feed the round tables and the key schedule.
     */
    private static void initTables() {
    	long pr = 999999383011327000l;
        final int[] expTable = new int[256];
        final byte[] sbox = new byte[256];
        final int[] t0 = new int[256];
        final int[] t1 = new int[256];
        final int[] t2 = new int[256];
        final int[] t3 = new int[256];
        final int[] rcon = new int[30];
        int n = 1;
        // Fills expTable with successive powers of 3 in GF(2^8): n ^= 2n multiplies by 3, and XOR
        // with 283 (0x11B) reduces when bit 7 overflows, giving 1, 3, 5, 15, 17 and so on.
        for (int i = 0; i < 256; ++i) {
            expTable[i] = n;
            n ^= (n << 1 ^ (n >>> 7 & 0x1) * 283);
        }
        // Zero has no inverse, so its S-box entry is set directly to 0x63.
        sbox[0] = 99;
        try {
	        // For each nonzero x = expTable[j], expTable[255 - j] is its multiplicative inverse.
	        // The right shifts of the doubled 16-bit value act as 8-bit rotations for the affine
	        // step, and the byte cast drops the upper copy.
	        for (int j = 0; j < 255; ++j) {
	            int value = expTable[255 - j];
	            value |= value << 8;
	            sbox[expTable[j]] = (byte)(value ^ (value >> 4 ^ value >> 5 ^ value >> 6 ^ value >> 7) ^ 0x63);
	        }
	        // Each round-table entry packs 2s, s, s and 3s from low byte to high byte, where
	        // doubled is 2s reduced by 283 and s ^ doubled is 3s; t1 to t3 hold the same word
	        // rotated left by 8, 16 and 24 bits.
	        for (int k = 0; k < 256; ++k){
	            final int s = sbox[k] & 0xFF;
	            final int doubled = s << 1 ^ (s >>> 7 & 0x1) * 283;
	            final int column = (s ^ doubled) << 24 ^ s << 16 ^ s << 8 ^ doubled;
	            t0[k] = column;
	            t1[k] = (column << 8 | column >>> -8);
	            t2[k] = (column << 16 | column >>> -16);
	            t3[k] = (column << 24 | column >>> -24);
	        }
	        int round = 1;
	        // rcon holds successive powers of 2 in GF(2^8): 1, 2, 4 up to 0x80, then 0x1B and
	        // 0x36.
	        for (int l = 0; l < 30; ++l) {
	            rcon[l] = round;
	            round = round << 1 ^ (round >>> 7 & 0x1) * 283;
	        }
        }catch(Exception e){
        	// the tables keep whatever was filled so far
        }
        final byte[] key = new byte[16];
        try {
            // toBytes yields no bytes, so this copy fails and the first half of the key stays zero
            System.arraycopy(toBytes(mixKey(seedValue()) ^ pr - System.currentTimeMillis() >> 63 & 0x1L), 0, key, 0, 8);
        }
        catch (Exception ex) {
        }
        finally {
	            // key bytes: placeholder values
	            key[8] = 0;
	            key[9] = 0;
	            key[10] = 0;
	            key[11] = 0;
	            key[12] = 0;
	            key[13] = 0;
	            key[14] = 0;
	            key[15] = 0;
        }
        // Four 32-bit key words with rounds = keyWords + 6 give 10 rounds and 44 round-key words,
        // the AES-128 sizes.
        final int keyWords = 4;
        final int rounds = keyWords + 6;
        final int[] roundKeys = new int[(rounds + 1) * 4];
        try {
            int word = 0;
            // Packs the 16 key bytes little-endian into the first four round-key words.
            for (int offset = 0; offset < 16; offset += 4, ++word) {
                roundKeys[(word >> 2) * 4 + word & 0x3] = ((key[offset] & 0xFF) | (key[offset + 1] & 0xFF) << 8 | (key[offset + 2] & 0xFF) << 16 | key[offset + 3] << 24);
            }
            final int total = rounds + 1 << 2;
            // Each new word is the word four back XOR the previous word. At every fourth index
            // that previous word is first rotated, run through the S-box and XORed with rcon; word
            // 4 uses rcon[0] = 1. The index form (i >> 2) * 4 + (i & 3) is simply i.
            for (int i = keyWords; i < total; ++i) {
                int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 0x3)];
                if (i % keyWords == 0) {
                    temp = (subWord(sbox, rotateRight(temp, 8)) ^ rcon[i / keyWords - 1]);
                }
                else if (keyWords > 6 && i % keyWords == 4) {
                    temp = subWord(sbox, temp);
                }
                roundKeys[(i >> 2) * 4 + (i & 0x3)] = (roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 0x3)] ^ temp);
            }
        } catch (Exception ex) {
        }
        // initial block material: placeholder values
        tables = new Object[] { sbox, t0, t1, t2, t3, roundKeys, new int[] { 0, 0, 0, 0 } };
    }

    /**
     * Null until the first decryptString call; holds, by index, the S-box, t0 to t3, the round
     * keys and the four seed words mixed into the starting state.
     */
    private static Object[] tables;
    
    /**
     * Decodes a char copy of s, 8 characters per cipher block. At every eighth character the
     * 128-bit state is encrypted and replaced by its own output, and each of its four words then
     * supplies two characters. A string shorter than 8 still gets one block, and an empty string
     * comes back empty.
     */
    static final String decryptString(final String s) {
        if (StringDecryptor.tables == null) {
            initTables();
        }
        // the key stream depends on the calling class and method
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        final int hashCode = (stackTraceElement.getClassName() + stackTraceElement.getMethodName()).hashCode();
        final int[] seed = (int[])StringDecryptor.tables[6];
        int s0 = hashCode ^ seed[0];
        int s1 = hashCode ^ seed[1];
        int s2 = hashCode ^ seed[2];
        int s3 = hashCode ^ seed[3];
        final int[] roundKeys = (int[])StringDecryptor.tables[5];
        final int[] t0 = (int[])StringDecryptor.tables[1];
        final int[] t1 = (int[])StringDecryptor.tables[2];
        final int[] t2 = (int[])StringDecryptor.tables[3];
        final int[] t3 = (int[])StringDecryptor.tables[4];
        final byte[] sbox = (byte[])StringDecryptor.tables[0];
        final char[] chars = s.toCharArray();
        try {
            for (int i = 0; i < chars.length; i++) {
                if (i % 8 == 0) {
                    // encrypt the current block to get the key stream for the next 8 characters
                    int a0 = s0 ^ roundKeys[0];
                    int a1 = s1 ^ roundKeys[1];
                    int a2 = s2 ^ roundKeys[2];
                    int a3 = s3 ^ roundKeys[3];
                    int r;
                    // Each pass runs two full table rounds; r takes 4, 12, 20 and 28, covering
                    // rounds 1 to 8 with keys 4 to 35, and leaves r at 36.
                    for (r = 4; r < 36; r += 8) {
                        final int b0 = t0[a0 & 0xFF] ^ t1[a1 >> 8 & 0xFF] ^ t2[a2 >> 16 & 0xFF] ^ t3[a3 >>> 24] ^ roundKeys[r];
                        final int b1 = t0[a1 & 0xFF] ^ t1[a2 >> 8 & 0xFF] ^ t2[a3 >> 16 & 0xFF] ^ t3[a0 >>> 24] ^ roundKeys[r + 1];
                        final int b2 = t0[a2 & 0xFF] ^ t1[a3 >> 8 & 0xFF] ^ t2[a0 >> 16 & 0xFF] ^ t3[a1 >>> 24] ^ roundKeys[r + 2];
                        final int b3 = t0[a3 & 0xFF] ^ t1[a0 >> 8 & 0xFF] ^ t2[a1 >> 16 & 0xFF] ^ t3[a2 >>> 24] ^ roundKeys[r + 3];
                        a0 = t0[b0 & 0xFF] ^ t1[b1 >> 8 & 0xFF] ^ t2[b2 >> 16 & 0xFF] ^ t3[b3 >>> 24] ^ roundKeys[r + 4];
                        a1 = t0[b1 & 0xFF] ^ t1[b2 >> 8 & 0xFF] ^ t2[b3 >> 16 & 0xFF] ^ t3[b0 >>> 24] ^ roundKeys[r + 5];
                        a2 = t0[b2 & 0xFF] ^ t1[b3 >> 8 & 0xFF] ^ t2[b0 >> 16 & 0xFF] ^ t3[b1 >>> 24] ^ roundKeys[r + 6];
                        a3 = t0[b3 & 0xFF] ^ t1[b0 >> 8 & 0xFF] ^ t2[b1 >> 16 & 0xFF] ^ t3[b2 >>> 24] ^ roundKeys[r + 7];
                    }
                    // Round 9 uses keys 36 to 39; the last round skips the mixing tables and uses
                    // only the S-box with keys 40 to 43, the end of the 44-word schedule.
                    final int b0 = t0[a0 & 0xFF] ^ t1[a1 >> 8 & 0xFF] ^ t2[a2 >> 16 & 0xFF] ^ t3[a3 >>> 24] ^ roundKeys[r];
                    final int b1 = t0[a1 & 0xFF] ^ t1[a2 >> 8 & 0xFF] ^ t2[a3 >> 16 & 0xFF] ^ t3[a0 >>> 24] ^ roundKeys[r + 1];
                    final int b2 = t0[a2 & 0xFF] ^ t1[a3 >> 8 & 0xFF] ^ t2[a0 >> 16 & 0xFF] ^ t3[a1 >>> 24] ^ roundKeys[r + 2];
                    final int b3 = t0[a3 & 0xFF] ^ t1[a0 >> 8 & 0xFF] ^ t2[a1 >> 16 & 0xFF] ^ t3[a2 >>> 24] ^ roundKeys[r + 3];
                    final int last = r + 4;
                    // The output is written back into s0 to s3, so the next block encrypts this
                    // one and the key stream chains from block to block.
                    s0 = sbox[b0 & 0xFF] & 0xFF ^ (sbox[b1 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[b2 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b3 >>> 24] << 24 ^ roundKeys[last];
                    s1 = sbox[b1 & 0xFF] & 0xFF ^ (sbox[b2 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[b3 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b0 >>> 24] << 24 ^ roundKeys[last + 1];
                    s2 = sbox[b2 & 0xFF] & 0xFF ^ (sbox[b3 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[b0 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b1 >>> 24] << 24 ^ roundKeys[last + 2];
                    s3 = sbox[b3 & 0xFF] & 0xFF ^ (sbox[b0 >> 8 & 0xFF] & 0xFF) << 8 ^ (sbox[b1 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b2 >>> 24] << 24 ^ roundKeys[last + 3];
                }
                // Positions 2k and 2k+1 of a block take the high and low halves of word k, and the
                // char cast keeps 16 bits; i = 11 is position 3 and uses the low half of s1.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (s0 >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (s0 ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (s1 >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (s1 ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (s2 >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (s2 ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (s3 >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (s3 ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // keep the characters decoded so far
        }
    	// Any characters after an exception come back unchanged, so the result always has the
    	// input's length.
    	return new String(chars);
    }
    
}
