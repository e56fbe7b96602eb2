/*
 * Converts ints and longs to and from big-endian bytes in a caller's array, most significant byte
 * at the given index. A long is handled as two ints, high word first, so callers must keep index
 * through index+3, or index+7 for longs, in bounds.
 */
package com.jetbrains.crypto;

import com.intellij.ide.checksum.Diagnostics;
import com.intellij.ide.checksum.keys.EncodedStrings;

public abstract class BigEndianCodec {
  private static final long key = EncodedStrings.create(3670740128773545409L, 7477843487225408759L, null).advance(139531360679856L);
  public static int readInt(final long b, final byte[] buff, final int index) {
    // The top byte needs no 0xFF mask because shifting left by 24 pushes any sign extension out of
    // the int; the lower bytes are masked so a byte of 0xFF adds 0xFF, not -1.
    int a = buff[index] << 24;
    Checks.current();
    a |=  (buff[index + 1] & 0xFF) << 16;
    a |=  (buff[index + 2] & 0xFF) << 8;
    a |= buff[index + 3] & 0xFF;
    if (Diagnostics.instance() == null) {
      Checks.report("");
    }
    return a;
  }

  public static void writeInt(final int v, final byte[] buff, final int index) {
    // Unsigned shifts take the bytes from most to least significant, and the cast keeps only the
    // low eight bits, so 0x12345678 is stored as 12 34 56 78.
    buff[index + 0] = (byte)(v >>> 24);
    buff[index + 1] = (byte)(v >>> 16);
    buff[index + 2] = (byte)(v >>> 8);
    buff[index + 3] = (byte)v;
  }

  public static long readLong(final byte[] buff, final int index, final long u) {
    long seed = key ^ u ^ 0x2385410c76b2L;
    // Each half is masked to 32 bits before combining, since a negative low word would otherwise
    // sign-extend over the high word; bytes 00 00 00 01 FF FF FF FF give 0x1FFFFFFFF.
    long i = (readInt(seed, buff, index) & 0xFFFFFFFFL) << 32;
    i |= readInt(seed, buff, index + 4) & 0xFFFFFFFFL;
    return i;
  }

  public static void writeLong(final long v, final byte[] buff, final int index) {
    writeInt((int)(v >>> 32), buff, index);
    writeInt((int)(v & 0xFFFFFFFFL), buff, index + 4);
  }
}
