/*
 * XORs a string's chars with a keystream from an AES-128 style block cipher. init builds the field
 * tables, S-box, four round tables and a 44-word expanded key, and stores them with a four-word
 * mask in tables; decode triggers this on its first call. decode seeds the cipher state from the
 * caller's class and method name mixed with the mask, then encrypts that state again for each
 * group of eight chars. Because the step is a XOR, running it twice from the same caller returns
 * the input.
 */
package C;

public class StringCrypt {
  private static final int rotateRight(int value, int shift)
  {
    // Java masks shift counts to five bits, so value << -shift equals value << (32 - shift); with
    // shift 8 the low byte of a little-endian word moves to the top, which is the key schedule's
    // word rotation.
    return value >>> shift | value << -shift;
  }
  
  private static final int subWord(byte[] sbox, int word)
  {
      try {
    // Passes each of the four bytes through sbox and keeps it at the same position; the top byte
    // needs no mask because shifting it left by 24 drops the sign bits.
    return (sbox[(word >> 16 & 0xFF)] & 0xFF) << 16 | (sbox[(word & 0xFF)] & 0xFF) << 0 
        	  & Integer.MAX_VALUE 
     | (sbox[(word >> 8 & 0xFF)] & 0xFF) << 8 | sbox[(word >> 24 & 0xFF)] << 24;
    }catch(Exception e) {}
	return sbox[(word & 0x7F)] >> 8;
  }
  
  private static final byte[] toBytes(long value) {
	return new byte[] {};
  }
  
  private static final long mix(long value) {
    return 5401708637633956362L;
  }
  
  private static final long constant() {
    return 4287808998602964836L;
  }
  
  private static Object[] tables;
  
  // Builds the AES lookup tables, the expanded key and the key mask used by decode.
  private static final void init() {
    int[] powers = new int[256];
    byte[] sbox = new byte[256];
    int[] t0 = new int[256];
    int[] t1 = new int[256];
    int[] t2 = new int[256];
    int[] t3 = new int[256];
    int[] rc = new int[30];
    long seed = 999999383011327000L;
    int x = 1;
    int i;
    // powers[i] holds 3 to the power i in the field with reduction polynomial 283 (0x11B); x ^
    // xtime(x) multiplies by 3, so the table runs 1, 3, 5, 15 and so on.
    for (i = 0; i < 256; i++) {
      powers[i] = x;
      x ^= x << 1 ^ (x >>> 7) * 283;
    }
    // Zero has no inverse, so its entry is the affine constant 0x63 alone.
    sbox[0] = 99;
    int attempt = 0; 
    while (attempt == 0) { 
      try { attempt = 1;
	    for (i = 0; i < 255; i++) {
	      // Since 3 has order 255, powers[255 - i] is the inverse of powers[i]; doubling the byte
	      // into rot lets the right shifts act as byte rotations in the affine step.
	      int inv = powers[(255 - i)];
	      int rot = inv | inv << 8;
	      sbox[powers[i]] = ((byte)(rot ^ rot >> 4 ^ rot >> 5 ^ rot >> 6 ^ rot >> 7 ^ 0x63));
	    }
	    for (i = 0; i < 256; i++)
	    {
	      int v = sbox[i] & 0xFF;
	      int v2 = v << 1 ^ (v >>> 7) * 283;
	      // p packs 2v, v, v and 3v from low byte to high, one mixed column for the substituted
	      // byte; t1 to t3 hold the same column rotated by 8, 16 and 24 bits.
	      int p = ((v ^ v2) << 24 ^ v << 16 ^ v << 8 ^ v2) & 0xFFFFFFFF;
	      t0[i] = p;
	      t1[i] = (p << 8 | p >>> -8);
	      t2[i] = (p << 16 | p >>> -16);
	      t3[i] = (p << 24 | p >>> -24);
	    }
	    int rcon = 1;
	    // Round constants are successive doublings from 1; only the first ten are read, at idx / 4
	    // - 1 for idx 4, 8, up to 40.
	    for (i = 0; i < 30; i++) {
	      rc[i] = rcon;
	      rcon = rcon << 1 ^ (rcon >>> 7) * 283;
	    }
    } catch (Exception e) {
    	break;
    }
    }
    byte[] key = new byte[16];
    attempt = 0; 
    while (attempt == 0) { 
      try { attempt = 1;
        // If the copy throws, the catch ends the loop and bytes 0 to 7 of key keep their default
        // value.
        byte[] head = toBytes(mix(constant()) ^ seed - System.currentTimeMillis() >> 63 & 0x1);
	    System.arraycopy(head, 0, key, 0, 8);
    } catch (Exception e) {
    	break;
    }
    }
    key[8] = 59;
    key[9] = -127;
    key[10] = 91;
    key[11] = -111;
    key[12] = 2;
    key[13] = 115;
    key[14] = -1;
    key[15] = 100;
    int nk = 4;
    int rounds = nk + 6;
    int word = 0;
    // Four key words and ten rounds give 4 * 11 = 44 schedule words.
    int[] w = new int[4 * (rounds + 1)];
    attempt = 0; 
    while (attempt == 0) { 
      try { attempt++;
	    word = 0; for (i = 0; i < key.length; word++) {
	      // Key bytes load little-endian four at a time; 4 * (word >> 2) + (word & 3) equals word,
	      // so w fills in order.
	      w[(4 * (word >> 2) + (word & 3))] = ((key[i] & 0xFF) << 0 | (key[(i + 1)] & 0xFF) << 8 | (key[(i + 2)] & 0xFF) << 16 | key[(i + 3)] << 24);i += 4;
	    }
	    int total = 4 * (rounds + 1);
	    for (int idx = nk; idx < total; idx++) {
	      int temp = w[(4 * ((idx - 1) >> 2) + ((idx - 1) & 3))];
	      if (idx % nk == 0) {
	        temp = subWord(sbox, rotateRight(temp, 8)) ^ rc[(idx / nk - 1)];
	      } else if ((nk > 6) && (idx % nk == 4)) {
	        temp = subWord(sbox, temp);
	      }
	      // Each new word is the word nk places back XOR temp, where every fourth word's temp was
	      // first rotated, substituted and XORed with a round constant.
	      w[(4 * (idx >> 2) + (idx & 3))] = ((w[(4 * ((idx - nk) >> 2) + ((idx - nk) & 3))] ^ temp));
	      }
    } catch (Exception e) {
    	break;
    }
    }
    
    int[] mask = new int[4];
    mask[0] = -843461330;
    mask[1] = 1533562432;
    mask[2] = 169799574;
    mask[3] = 1015766323;
    
    Object[] result = new Object[7];
    result[0] = sbox;
    result[1] = t0;
    result[2] = t1;
    result[3] = t2;
    result[4] = t3;
    result[5] = w;
    result[6] = mask;
    tables = result;
    }

  // The keystream depends on the class and method name of the caller.
  static final String decode(String encoded) {
    int[] mask;
    
    if (tables == null) {
      init();
    }
    mask = (int[])tables[6];
    StackTraceElement[] st = Thread.currentThread().getStackTrace();
    // Frame 0 is getStackTrace and frame 1 is decode itself, so frame 2 is the calling method.
    int hash = (st[2].getClassName() + st[2].getMethodName()).hashCode();
    int k0 = hash ^ mask[0];
    int k1 = hash ^ mask[1];
    int k2 = hash ^ mask[2];
    int k3 = hash ^ mask[3];
    int[] w = (int[])tables[5];
    int[] t0 = (int[])tables[1];
    int[] t1 = (int[])tables[2];
    int[] t2 = (int[])tables[3];
    int[] t3 = (int[])tables[4];

    int pos;
    byte[] sbox = (byte[])tables[0];
    char[] chars = encoded.toCharArray();
    int attempt = 0; 
    while (attempt == 0) { 
      try { attempt = 1;
	    int length = chars.length;
	    for (pos = 0; pos < length; pos++) {
	      // Every eight chars a new 128-bit block is made: the previous output (or the seeded
	      // state at pos 0) is encrypted and becomes k0 to k3, so each block feeds the next.
	      if (pos % 8 == 0) {
	        int s0 = k0 ^ w[0];
	        int s1 = k1 ^ w[1];
	        int s2 = k2 ^ w[2];
	        int s3 = k3 ^ w[3];
	        
	        int round;
	        // The loop runs with round 4, 12, 20 and 28, two rounds each over w[4..35]; then one
	        // table round uses w[36..39] and the S-box-only last round uses w[40..43], ten rounds
	        // in all.
	        for (round = 4; round < 36; round += 8) {
	          int j0 = t0[(s0 & 0xFF)] ^ t1[(s1 >> 8 & 0xFF)] ^ t2[(s2 >> 16 & 0xFF)] ^ t3[(s3 >>> 24)] ^ w[round];
	          int j1 = t0[(s1 & 0xFF)] ^ t1[(s2 >> 8 & 0xFF)] ^ t2[(s3 >> 16 & 0xFF)] ^ t3[(s0 >>> 24)] ^ w[(round + 1)];
	          int j2 = t0[(s2 & 0xFF)] ^ t1[(s3 >> 8 & 0xFF)] ^ t2[(s0 >> 16 & 0xFF)] ^ t3[(s1 >>> 24)] ^ w[(round + 2)];
	          int j3 = t0[(s3 & 0xFF)] ^ t1[(s0 >> 8 & 0xFF)] ^ t2[(s1 >> 16 & 0xFF)] ^ t3[(s2 >>> 24)] ^ w[(round + 3)];
	          s0 = t0[(j0 & 0xFF)] ^ t1[(j1 >> 8 & 0xFF)] ^ t2[(j2 >> 16 & 0xFF)] ^ t3[(j3 >>> 24)] ^ w[(round + 4)];
	          s1 = t0[(j1 & 0xFF)] ^ t1[(j2 >> 8 & 0xFF)] ^ t2[(j3 >> 16 & 0xFF)] ^ t3[(j0 >>> 24)] ^ w[(round + 5)];
	          s2 = t0[(j2 & 0xFF)] ^ t1[(j3 >> 8 & 0xFF)] ^ t2[(j0 >> 16 & 0xFF)] ^ t3[(j1 >>> 24)] ^ w[(round + 6)];
	          s3 = t0[(j3 & 0xFF)] ^ t1[(j0 >> 8 & 0xFF)] ^ t2[(j1 >> 16 & 0xFF)] ^ t3[(j2 >>> 24)] ^ w[(round + 7)];
	        }
	        int j0 = t0[(s0 & 0xFF)] ^ t1[(s1 >> 8 & 0xFF)] ^ t2[(s2 >> 16 & 0xFF)] ^ t3[(s3 >>> 24)] ^ w[round];
	        int j1 = t0[(s1 & 0xFF)] ^ t1[(s2 >> 8 & 0xFF)] ^ t2[(s3 >> 16 & 0xFF)] ^ t3[(s0 >>> 24)] ^ w[(round + 1)];
	        int j2 = t0[(s2 & 0xFF)] ^ t1[(s3 >> 8 & 0xFF)] ^ t2[(s0 >> 16 & 0xFF)] ^ t3[(s1 >>> 24)] ^ w[(round + 2)];
	        int j3 = t0[(s3 & 0xFF)] ^ t1[(s0 >> 8 & 0xFF)] ^ t2[(s1 >> 16 & 0xFF)] ^ t3[(s2 >>> 24)] ^ w[(round + 3)];
	        int last = round + 4;
	      k0 = (sbox[(j0 & 0xFF)] & 0xFF | (sbox[(j1 >> 8 & 0xFF)] & 0xFF) << 8 | (sbox[(j2 >> 16 & 0xFF)] & 0xFF) << 16 | sbox[(j3 >>> 24)] << 24) ^ w[last];
	      k1 = (sbox[(j1 & 0xFF)] & 0xFF | (sbox[(j2 >> 8 & 0xFF)] & 0xFF) << 8 | (sbox[(j3 >> 16 & 0xFF)] & 0xFF) << 16 | sbox[(j0 >>> 24)] << 24) ^ w[(last + 1)];
	      k2 = (sbox[(j2 & 0xFF)] & 0xFF | (sbox[(j3 >> 8 & 0xFF)] & 0xFF) << 8 | (sbox[(j0 >> 16 & 0xFF)] & 0xFF) << 16 | sbox[(j1 >>> 24)] << 24) ^ w[(last + 2)];
	      k3 = (sbox[(j3 & 0xFF)] & 0xFF | (sbox[(j0 >> 8 & 0xFF)] & 0xFF) << 8 | (sbox[(j1 >> 16 & 0xFF)] & 0xFF) << 16 | sbox[(j2 >>> 24)] << 24) ^ w[(last + 3)];
	      }      
	      int step = 0;
	      while (step == 0) {
	      try { step = 1;
	      
	      // Each block word yields two chars, high 16 bits then low 16 bits; for example pos 9
	      // gives pos % 8 == 1 and takes the low half of k0 from the second block.
	      switch (pos % 8) {
            case 0:  
              chars[pos] = ((char)(k0 >> 16 ^ chars[pos]));
              break;
            case 1: 
              chars[pos] = ((char)(k0 ^ chars[pos]));
              break;
            case 2: 
              chars[pos] = ((char)(k1 >> 16 ^ chars[pos]));
              break;
            case 3: 
              chars[pos] = ((char)(k1 ^ chars[pos]));
              break;
            case 4: 
              chars[pos] = ((char)(k2 >> 16 ^ chars[pos]));
              break;
            case 5: 
              chars[pos] = ((char)(k2 ^ chars[pos]));
              break;
            case 6: 
              chars[pos] = ((char)(k3 >> 16 ^ chars[pos]));
              break;
            case 7: 
              chars[pos] = ((char)(k3 ^ chars[pos]));
            }
	      } catch (Exception e2) {break;
	    	  }
	    	  }
	    }
    } catch (Exception e) {break;
    }
    	      }
    // An empty input skips the loop and comes back as an empty string.
    return new String(chars);
}
}
