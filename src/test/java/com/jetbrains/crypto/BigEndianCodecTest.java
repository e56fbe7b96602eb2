/*
 * Writes an int and a long into one 12-byte buffer, checks that the bytes come out most
 * significant first, and reads both values back.
 */
package com.jetbrains.crypto;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class BigEndianCodecTest {
  @Test
  void writesAndReadsBackIntAndLong() {
    byte[] buff = new byte[12];
    BigEndianCodec.writeInt(0x01020304, buff, 0);
    BigEndianCodec.writeLong(0x8877665544332211L, buff, 4);
    assertArrayEquals(new byte[]{1, 2, 3, 4, (byte) 0x88, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22, 0x11}, buff);
    // The 7L argument sits in a different place in each read, and both reads still return the
    // written values.
    assertEquals(0x01020304, BigEndianCodec.readInt(7L, buff, 0));
    assertEquals(0x8877665544332211L, BigEndianCodec.readLong(buff, 4, 7L));
  }
}
