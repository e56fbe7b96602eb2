/*
 * Returns one JVM system property whose name is recovered once, while the class loads. The static
 * block decrypts the stored bytes with a DES/CBC cipher keyed from the class's derived long,
 * decodes them as modified UTF-8 and interns the name. run, the PrivilegedAction entry point, then
 * reads the property through readProperty. A failure during that setup is rethrown unchanged, so
 * the class fails to initialize.
 */
package com.jetbrains.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.security.PrivilegedAction;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class PropertyReader implements PrivilegedAction {
  private static final long key = EncodedStrings.create(3187456951707469287L, 9150550870598724736L, null).advance(54541585953132L);

  private static final String propertyName;

  // The property name is stored DES-encrypted under a key derived from the class seed.
  static {
    try {
      propertyName = decodeModifiedUtf8(
                                          getDecryptor()
                                            .doFinal("".getBytes("ISO-8859-1"))
                                        ).intern();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Cipher getDecryptor() throws Exception {
      // The eight key bytes are the 64-bit value split big-endian: byte i is taken by shifting
      // left 8*i bits and then unsigned right by 56, so byte 0 holds bits 63 to 56.
      long key = PropertyReader.key ^ 0x19d530905e8aL;
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));
      for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
      }

      Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      // With CBC and PKCS5 padding, doFinal throws unless the input is a whole number of 8-byte
      // blocks with valid padding, and such an exception stops class initialization.
      decryptor.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      return decryptor;
  }

  public String readProperty(long key) {
      key ^= PropertyReader.key;
      return System.getProperty(propertyName);
  }

  public Object run() {
      return readProperty(key ^ 0x958b508631L ^ 0x406830af88e2L);
  }

  /**
   * The lead byte picks the form: below 0xC0 it is copied as one char, below 0xE0 it joins 5 and 6
   * bits, otherwise 4, 6 and 6 bits; C3 A9 gives (0x03<<6)|0x29 = 0xE9. The output never has more
   * chars than the input has bytes, so chars is sized to bytes.length.
   */
  private static String decodeModifiedUtf8(byte[] bytes) {
    char[] chars = new char[bytes.length];
    int offset = 0;
    for (int i = 0, n = bytes.length; i < n; i++) {
      int v = 0xFF & bytes[i];
      if (v < 0xC0) {
        chars[offset++] = (char)v;
      } else if (v < 0xE0) {
        chars[offset++] = (char)((v & 0x1F) << 6 | (bytes[++i] & 0x3F));
      } else if (i < n - 2) {
        chars[offset++] = (char)((v & 0x0F) << 12 | (bytes[++i] & 0x3F) << 6 | (bytes[++i] & 0x3F));
      }
    }
    return new String(chars, 0, offset);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
