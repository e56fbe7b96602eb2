/*
 * Holds eighteen strings that the static initializer DES-decrypts from length-prefixed chunks with
 * a key built from a seed, and serves them through two public lookups. Each lookup XORs the
 * caller's key with the seed and a per-case constant, then calls decryptString, which decrypts the
 * chosen entry a second time into a shared cache. Per-thread Cipher objects are kept in a map
 * keyed by thread id. Failures reach callers through rethrow, which throws checked exceptions
 * without wrapping them.
 */
package com.intellij.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Scrambler {

    /**
     * Every key in this class starts from this seed, computed once at class load, so all later
     * decryption depends on that single call.
     */
    private static final long desKeySeed = EncodedStrings.create(5216839508240003175L, -2875365368216241066L, null).advance(37926879167888L);
    private static final String[] cipherTexts;
    private static final String[] decryptedCache;
    /**
     * Maps a boxed thread id to a three-slot array holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec, in that order.
     */
    private static final Map threadCiphers = new HashMap(13);

    static {
        try {
            long desKey = desKeySeed ^ 0x61fe60f323f7L;
            Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory decryptFactory = SecretKeyFactory.getInstance("DES");

            // Splits the long into eight big-endian bytes: byte i is the long shifted left by i*8
            // with its top eight bits kept, so 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((desKey << i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = decryptFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // doFinal returns the cipher to this initialized state after each call, so the same
            // cipher decrypts every chunk independently.
            decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            String[] encryptedStrings = new String[18];
            int index = 0;

            // Each chunk is preceded by its length; the first chunk is 32 chars long
            String encrypted1 = "";
            int len1 = encrypted1.length();
            // j starts at -1 because the loop's j++ steps over a length char, and the first chunk
            // has no length char in front of it.
            int j = -1;
            int n = ' ';
            while (true) {
                j++;
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the chunk's
                // chars become cipher bytes one for one.
                byte[] encryptedBytes = encrypted1.substring(j, j + n).getBytes("ISO-8859-1");
                byte[] decryptedBytes = decryptCipher.doFinal(encryptedBytes);
                encryptedStrings[index++] = decodeModifiedUtf8(decryptedBytes).intern();
                // After the chunk, j points at the next length char; reaching the end of the text
                // ends the loop.
                if ((j += n) >= len1) {
                    break;
                }
                n = encrypted1.charAt(j);
            }

            String encrypted2 = "";
            int len2 = encrypted2.length();
            j = -1;
            n = ' ';
            while (true) {
                j++;
                byte[] encryptedBytes = encrypted2.substring(j, j + n).getBytes("ISO-8859-1");
                byte[] decryptedBytes = decryptCipher.doFinal(encryptedBytes);
                // Shares index with the first loop, so the second text's chunks fill the slots
                // after the first text's.
                encryptedStrings[index++] = decodeModifiedUtf8(decryptedBytes).intern();
                if ((j += n) >= len2) {
                    break;
                }
                n = encrypted2.charAt(j);
            }

            // These entries are decrypted once already; decryptString decrypts them again with a
            // per-call key.
            cipherTexts = encryptedStrings;
            // Starts empty and is filled one slot at a time as decryptString is called.
            decryptedCache = new String[18];
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public static String getErrorMessage(int errorIndex, long decryptionKey) {
        // The caller's key is mixed with the seed, and each case then XORs in its own constant to
        // get the key for one entry.
        long desKey = desKeySeed ^ decryptionKey;
        try {
            switch (errorIndex) {
                case 0: return decryptString(28980, desKey ^ 0x369b399fb393daf7L);
                case 1: return decryptString(25734, desKey ^ 0x55ee0c523f484f46L);
                case 2: return decryptString(4377, desKey ^ 0x3b8e00943a1a3adeL);
                case 3: return decryptString(27249, desKey ^ 0x1c554a8869cac1b3L);
                case 4: return decryptString(29965, desKey ^ 0x11ec50075ff95ecbL);
                case 5: return decryptString(26292, desKey ^ 0x7f413f0378944d75L);
                case 6: return decryptString(13346, desKey ^ 0x10a3b56284d79fe7L);
                case 7: return decryptString(169, desKey ^ 0x47dc7f9da5bb2b6dL);
                // Any index outside 0 to 7 gets a decrypted prefix followed by the index.
                default: throw new IllegalArgumentException(decryptString(1612, desKey ^ 0x53ef8e8b9fc1ad87L) + errorIndex);
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }

    // Each step returns the index of the previously compared string if it matched, then compares the next one
    public static int matchIndex(String input, long decryptionKey) {
        long desKey = desKeySeed ^ decryptionKey;
        // Decides which path runs: without disabled checks only the first comparison happens.
        boolean disableChecks = ProductLicense.isCheckDisabled();

        try {
            // Each later block first returns a number if the previous comparison matched, then
            // compares the next string. For example, if input equals the string compared in the
            // second block, the third block returns 2. The blocks also test the sign of desKey, so
            // a negative key skips some comparisons.
            int matched = decryptString(9315, desKey ^ 0x796c016507ef33c7L).equals(input) ? 1 : 0;
            if (disableChecks) {
                if (matched != 0) return 0;
                matched = decryptString(19378, desKey ^ 0x435e0098f77c5c15L).equals(input) ? 1 : 0;
            }
            if (desKey >= 0 && disableChecks) {
                if (matched != 0) return 1;
                matched = decryptString(27812, desKey ^ 0x57959d344cb87b02L).equals(input) ? 1 : 0;
            }
            if (desKey > 0 && disableChecks) {
                if (matched != 0) return 2;
                matched = decryptString(28763, desKey ^ 0x3b9003b9ac9ee7faL).equals(input) ? 1 : 0;
            }
            if (desKey >= 0 && disableChecks) {
                if (matched != 0) return 4;
                matched = decryptString(21255, desKey ^ 0x515d623a181e44a7L).equals(input) ? 1 : 0;
            }
            if (desKey > 0 && disableChecks) {
                // This block returns 3 after the one returning 4, so return values do not follow
                // comparison order.
                if (matched != 0) return 3;
                matched = decryptString(25851, desKey ^ 0x645e746471747358L).equals(input) ? 1 : 0;
            }
            if (desKey > 0 && disableChecks) {
                if (matched != 0) return 5;
                matched = decryptString(5275, desKey ^ 0x2adabb6a13740339L).equals(input) ? 1 : 0;
            }
            if (desKey > 0 && disableChecks) {
                if (matched != 0) return 6;
                matched = decryptString(23771, desKey ^ 0x19844d2ed449cb66L).equals(input) ? 1 : 0;
            }
            // Here matched is 1 or 0 from the first comparison.
            if (!disableChecks) {
                return matched;
            }
            if (matched != 0) {
                return 7;
            }
            // A failed final comparison throws, with a decrypted prefix followed by the input.
            throw new IllegalArgumentException(decryptString(13055, desKey ^ 0x5d8f11e5192ba543L) + input);
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }

    private static String decodeModifiedUtf8(byte[] encoded) {
        int length = encoded.length;
        char[] result = new char[length];
        int count = 0;

        for (int pos = 0; pos < length; pos++) {
            int ch = 0xff & encoded[pos];
            // Bytes below 0xC0 become one char. A lead byte below 0xE0 takes one more byte: C3 A9
            // gives (3<<6)|0x29 = 0xE9. Higher lead bytes take two more only when two remain,
            // otherwise they are dropped.
            if (ch < 0xc0) {
                result[count++] = (char)ch;
            } else if (ch < 0xe0) {
                result[count++] = (char)(((ch & 0x1f) << 6) | (encoded[++pos] & 0x3f));
            } else if (pos < length - 2) {
                int high = ((ch & 0x0f) << 12) | ((encoded[++pos] & 0x3f) << 6);
                result[count++] = (char)(high | (encoded[++pos] & 0x3f));
            }
        }

        // count can be less than length because multibyte sequences use several bytes per char.
        return new String(result, 0, count);
    }

    // Decrypts the string selected by the key-masked index and caches it
    private static String decryptString(int stringIndex, long decryptionKey) {
        try {
            // Unmasks the index with the key's low 15 bits and 15431; when those bits equal 15431
            // the index passes through unchanged.
            stringIndex ^= (int)(decryptionKey & 0x7fff) ^ 15431;

            if (decryptedCache[stringIndex] == null) {
                Object[] cipherSet = null;
                try {
                    Thread currentThread = Thread.currentThread();
                    // Boxed to Long so it matches the map's key type.
                    Long threadId = currentThread.getId();
                    cipherSet = (Object [])threadCiphers.get(threadId);

                    if (cipherSet == null) {
                        cipherSet = new Object[3];
                        cipherSet[0]= Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherSet[1] = SecretKeyFactory.getInstance("DES");
                        cipherSet[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, cipherSet);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException("com/intellij/o/a/D", ex);
                }

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(decryptionKey >>> 56);
                for (int j = 1; j < 8; j++) {
                    keyBytes[j] = (byte)((decryptionKey << j * 8) >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey key = ((SecretKeyFactory)cipherSet[1]).generateSecret(keySpec);
                ((Cipher)cipherSet[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec)cipherSet[2]);

                byte[] encrypted = cipherTexts[stringIndex].getBytes("ISO-8859-1");
                byte[] decrypted = ((Cipher)cipherSet[0]).doFinal(encrypted);
                decryptedCache[stringIndex] = decodeModifiedUtf8(decrypted);
            }

            return decryptedCache[stringIndex];
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown as is; the
        // RuntimeException return type lets callers write throw rethrow(ex) so the compiler treats
        // the path as ending there.
        throw (T) thrown;
    }
}
