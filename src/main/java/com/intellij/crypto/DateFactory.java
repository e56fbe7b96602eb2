/*
 * Builds calendar dates at midnight in a fixed time zone whose id is decrypted once, when the
 * class is initialized. The first static block derives a long from EncodedStrings. The second
 * masks it into an eight-byte DES key, decrypts with a zero IV and turns the bytes into zoneId
 * through decodeUtf8. Every dateOf call then reads zoneId, and any failure during initialization
 * leaves unchanged through sneakyThrow.
 */
package com.intellij.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateFactory
{
	private static final long timeKey;

	static {
		timeKey = EncodedStrings.create(
				-7810336348398138685L,
				-5016986991105485259L,
				null
		).advance(256271586482468L);
	}

	private static final String zoneId;

	// The time zone id is stored DES-encrypted.
	static {
		try {
			final long key = timeKey ^ 0x4694428196edL;
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// Key bytes are the long's bytes from most to least significant; key
			// 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
			keyBytes[0] = (byte)(key >>> 56);
			for (int n = 1; n < 8; n++) {
				keyBytes[n] = (byte)(key << n * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			zoneId = decodeUtf8(cipher.doFinal(""
					.getBytes("ISO-8859-1"))).intern();
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static public Date dateOf(final long keyStream, final int year, final int month, final int day) {
		final long key = timeKey ^ keyStream;
		TimeZone tz = TimeZone.getTimeZone(zoneId);
		// Calendar months are zero-based, so a month of 1 means February.
		return dateOf(year, month, day, Calendar.getInstance(tz, Locale.US));
	}

	static public Date dateOf(final int year, final int month, final int day, final Calendar cal) {
		// clear() zeroes the time-of-day fields; without it the current moment's hour, minute,
		// second and millisecond would stay in the result.
		cal.clear();
		cal.set(year, month, day);
		return cal.getTime();
	}

	static private String decodeUtf8(final byte[] b) {
		int len, i, j, c;
		// Each input byte yields at most one char, so an array of the input length always suffices
		// and the result is trimmed to j.
		final int zln = ((len = b.length) + 1);
		final char[] z = new char[zln - 1];
		for (i = j = 0; i < len; i++) {
			if ((c = (b[i] & 0xFF)) < 0xC0) {
				// single byte, taken as is
			}
			else if (c < 0xE0) {
				// Two-byte form: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
				c = ((c & 0x1F) << 6) | (b[i + 1] & 0x3F);
				i++;
			}
			else if (i < len - 2) {
				c = ((c & 0xF) << 12) | ((b[i + 1] & 0x3F) << 6) | (b[i + 2] & 0x3F);
				i += 2;
			}
			else {
				// A lead byte of 0xE0 or more with fewer than two bytes after it is dropped.
				continue;
			}
			z[j++] = (char)c;
		}
		return new String(z, 0, j);
	}

	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T)thrown;
	}
}
