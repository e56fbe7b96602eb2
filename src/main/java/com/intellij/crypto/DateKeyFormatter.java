/*
 * Formats a date into an integer key. A static initializer builds a DES key from the seed and
 * decrypts the date pattern with it, and toDateKey then formats a date with that pattern and
 * parses the result. Any decryption failure stops class initialization.
 */
package com.intellij.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateKeyFormatter {
  private static final long seed = EncodedStrings.create(2094706416345254562L, -8695197177354824377L, null).advance(3447753154990L);
  private static final String pattern;

  public static int toDateKey(short utc_year, char utc_month, int utc_day, Date date) {
    final long entropy = ((long)utc_year << 48 | (long)utc_month << 48 >>> 16 | (long)utc_day << 32 >>> 32) ^ seed;
    // The formatted text must be digits within int range, or Integer.valueOf throws
    // NumberFormatException; Locale.US keeps the output independent of the default locale.
    return Integer.valueOf(new SimpleDateFormat(pattern, Locale.US).format(date));
  }

  // Decrypts the date format pattern with a DES key derived from the seed.
  static {
    String doFinal;
    try {
      final long keySeed = seed ^ 0x497963438e0bL;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      // Splits keySeed into eight bytes, most significant first; DES ignores the low bit of each
      // byte.
      final byte[] key = new byte[] {
        (byte)(keySeed >>> 56),
        (byte)(keySeed << 8 >>> 56),
        (byte)(keySeed << 16 >>> 56),
        (byte)(keySeed << 24 >>> 56),
        (byte)(keySeed << 32 >>> 56),
        (byte)(keySeed << 40 >>> 56),
        (byte)(keySeed << 48 >>> 56),
        (byte)(keySeed << 56 >>> 56)
      };
      final byte[] iv = new byte[8];
      final Key secret = factory.generateSecret(new DESKeySpec(key));
      final AlgorithmParameterSpec spec = new IvParameterSpec(iv);
      cipher.init(Cipher.DECRYPT_MODE, secret, spec);
      doFinal = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
    }
    catch (Throwable undeclared) {
      // rethrow throws itself; this throw only satisfies the compiler, so initialization fails
      // with the original cause.
      throw rethrow(undeclared);
    }
    pattern = doFinal;
  }

  // Decodes one-, two- and three-byte UTF-8 sequences into chars.
  private static String decodeUtf8(byte[] bytes) {
    // Each char consumes at least one byte, so the buffer cannot overflow.
    char[] buffer = new char[bytes.length];
    int length = 0;
    int i = 0;
    int size = buffer.length;
    while (i < size) {
      int ch = bytes[i] & 0xff;
      if (ch < 0xc0) {
        buffer[length++] = (char) (ch);
      } else if (ch < 0xe0) {
        // Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
        buffer[length++] = (char) (((ch & 0x1f) << 6) | (bytes[++i] & 0x3f));
      } else if (i < size - 2) {
        buffer[length++] = (char) (((ch & 0x0f) << 12) | ((bytes[++i] & 0x3f) << 6) | (bytes[++i] & 0x3f));
      }
      ++i;
    }
    return new String(buffer, 0, length);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so checked throwables escape undeclared.
    throw (T) thrown;
  }
}
