/*
 * Defines one fixed validity period: a ProductLicense subclass whose single shared instance is
 * filled in during class initialization. The static block derives a DES key from seed2 and
 * decrypts the chunks of an embedded string into encrypted. It then sets the instance's title
 * through lookupString and its three dates through DateFactory.dateOf. lookupString decrypts
 * entries of encrypted on first use, keeps them in decrypted and reuses per-thread cipher objects
 * from cipherCache. equals and hashCode behave differently depending on the inherited
 * isCheckDisabled and isCheckEnabled results.
 */
package com.intellij.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ValidityPeriod extends ProductLicense implements Cloneable
{
	public Date endDate2;
	/**
	 * Derived from EncodedStrings and masked with a different constant in each method that uses
	 * it.
	 */
	private final static long seed2 = EncodedStrings.create(
			-6013392541017590568L,
			2062571049151477009L,
			null
	).advance(101000324119542L);

	public static ValidityPeriod instance;

	// Encrypted strings, their decrypted cache and the cipher objects of each thread.
	private static final String[] encrypted;
	/**
	 * Parallel to encrypted: entry i holds the plain text of encrypted[i], or null until
	 * lookupString first decodes it.
	 */
	private static final String[] decrypted;
	/**
	 * Maps a thread id (Long) to an Object[3] holding a Cipher, a SecretKeyFactory and a zero IV.
	 */
	private static final Map cipherCache;

	static {
		try {
			final long key = seed2 ^ 0x514523183a3dL;
			final long keyZero = key ^ 0x3768c5360bd5L;

			cipherCache = new HashMap(13);
			Cipher zzz = null;
			String[] az = null;
			String ks = "";

			zzz = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int n = 1; n < 8; n++) {
				keyBytes[n] = (byte)(key << n * 8 >>> 56);
			}
			zzz.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			az = new String[2];
			// Every chunk after the first is preceded by a character holding its length.
			for (int j = (ks).length(), n = 0, r = '(', z = -1; true;) {
				z++;
				az[n++] = decodeUtf8(zzz.doFinal(ks.substring(z, z += r).getBytes("ISO-8859-1"))).intern();

				if (z < j) {
					r = ks.charAt(z);
					continue;
				}
				break;
			}
			encrypted = az;
			decrypted = new String[2];

			instance = new ValidityPeriod();

			// The index lookupString derives from these two arguments must be 0 or 1, the size of
			// encrypted and decrypted.
			instance.title = lookupString(25327, 0x43706426b35c610dL ^ key);
			instance.category = 0;
			instance.level = 1;
			instance.count = 1;
			instance.flags = 0;

			// With zero-based Calendar months these are 1 and 2 February 2010 and 1 February 2011,
			// at midnight in DateFactory's zone.
			instance.startDate = DateFactory.dateOf(keyZero, 2010, 1, 1);
			instance.endDate = DateFactory.dateOf(keyZero, 2010, 1, 2);
			instance.endDate2 = DateFactory.dateOf(keyZero, 2011, 1, 1);
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public boolean equals(final Object x) {
		final long key = seed2 ^ 0x68de00346bc3L;
		final boolean isCheckDisabled = isCheckDisabled();

		// While checks are not disabled, equality ignores x and depends only on whether
		// this.endDate2 is null.
		if (!isCheckDisabled) {
			return this.endDate2 == null;
		}

		if (this == x) {
			return true;
		}

		if (x == null || this.getClass() != x.getClass()) {
			return false;
		}

		if (!super.equals(x)) { return false; }

		final ValidityPeriod that = (ValidityPeriod)x;

		// Null-safe comparison: two null end dates count as equal.
		return (this.endDate2 == null)

		? (that.endDate2 == null) : this.endDate2.equals(that.endDate2);
	}

	@Override
	public int hashCode() {
		final long key = seed2 ^ 0x18535753687eL;
		final boolean checkOn = isCheckEnabled();

		// With checks enabled, endDate2 is dereferenced directly, so it must be non-null then;
		// otherwise a null endDate2 adds 0.
		final int result = 31 * super.hashCode() + (checkOn ? this.endDate2.hashCode() : (this.endDate2 == null ? 0 : this.endDate2.hashCode()));

		return result;
	}

	@Override
	public String toString() {
		final long key = seed2 ^ 0x18a735873759L;

		StringBuffer buff = new StringBuffer();
		buff.append("\n");
		buff.append(super.toString());
		// The label between the inherited text and endDate2 is decrypted string 20365, fetched
		// through lookupString.
		buff.append(lookupString(20365, 0x36beee54e8dc10aL ^ key)).append(this.endDate2).append("\n");
		return buff.toString();
	}


/**
 * Same decoding as in DateFactory: bytes below 0xC0 stay as chars, two- and three-byte sequences
 * are combined, and an incomplete trailing three-byte lead is dropped.
 */
static private String decodeUtf8(final byte[] b) {
	int len, i, j, c;
	final int zln = ((len = b.length) + 1);
	final char[] z = new char[zln - 1];
	for (i = j = 0; i < len; i++) {
		if ((c = (b[i] & 0xFF)) < 0xC0) {
			// single byte, taken as is
		}
		else if (c < 0xE0) {
			c = ((c & 0x1F) << 6) | (b[i + 1] & 0x3F);
			i++;
		}
		else if (i < len - 2) {
			c = ((c & 0xF) << 12) | ((b[i + 1] & 0x3F) << 6) | (b[i + 2] & 0x3F);
			i += 2;
		}
		else {
			continue;
		}
		z[j++] = (char)c;
	}
	return new String(z, 0, j);
	}

	// Decrypts the string of the given id once and caches it.
	static private String lookupString(final int id, final long key) {
		try {
			// The index mixes id with the low 15 bits of key, so each id works only with the key
			// its call site pairs it with.
			final int index = id ^ (int)(key & 0x7fffL) ^ 0x7070;
			if (decrypted[index] == null) {
				Object[] objects;
				try {
					// A Cipher carries its init state, so each thread gets its own set keyed by
					// its id, stored with the factory and IV to avoid repeated getInstance calls.
					final Long threadId = Thread.currentThread().getId();
					objects = (Object[])cipherCache.get(threadId);
					if (objects == null) {
						objects = new Object[3];
						objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						objects[1] = SecretKeyFactory.getInstance("DES");
						objects[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, objects);
					}
				}
				catch (Exception e) {
					// Only provider lookup failures are wrapped here; later failures in key setup
					// or decryption leave unchanged through sneakyThrow.
					throw new RuntimeException("com/intellij/o/a/e", e);
				}
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte)(key >>> 56);
				for (int n = 1; n < 8; n++) {
					keyBytes[n] = (byte)(key << n * 8 >>> 56);
				}
				final DESKeySpec spec = new DESKeySpec(keyBytes);
				final SecretKey secretKey = ((SecretKeyFactory)objects[1]).generateSecret(spec);
				((Cipher)objects[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)objects[2]);
				final byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
				// Once cached, later calls for the same index skip key derivation and decryption
				// entirely.
				decrypted[index] = decodeUtf8(((Cipher)objects[0]).doFinal(bytes));
			}
			return decrypted[index];
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T)thrown;
	}
}
