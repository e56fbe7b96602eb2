/*
 * Replays queued bytes ahead of a stream's own data.
 */
package com.intellij.ssh

import java.io.InputStream
import java.util.ArrayDeque
import java.util.Deque

/** Serves the bytes of [prefix] first, then those of the wrapped stream. */
class PrependingInputStream(private val delegate: InputStream) : InputStream() {
  val prefix: Deque<Byte> = ArrayDeque()

  /**
   * Masking keeps a queued byte 0xFF as 255 instead of -1, which callers would read as end of
   * stream.
   */
  override fun read(): Int = prefix.pollFirst()?.let { it.toInt() and 0xff } ?: delegate.read()

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (len == 0) return 0
    // While any queued bytes remain, a bulk read serves only those, so it may return fewer than
    // len.
    if (prefix.isEmpty()) return delegate.read(b, off, len)
    var count = 0
    while (count < len && prefix.isNotEmpty()) {
      b[off + count++] = prefix.pollFirst()
    }
    return count
  }

  override fun available(): Int = prefix.size + delegate.available()

  override fun close() = delegate.close()
}
