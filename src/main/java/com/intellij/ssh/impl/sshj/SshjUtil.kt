package com.intellij.ssh.impl.sshj

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.SftpChannelNoSuchFileException
import com.intellij.ssh.channels.SftpChannel
import com.intellij.util.PathUtil
import java.nio.charset.CharsetDecoder
import java.nio.charset.CodingErrorAction

/** The log of the sshj-based SSH code. */
val SSHJ_LOG: Logger = Logger.getInstance("#com.intellij.ssh.impl.sshj")

/** A decoder of UTF-8 that puts U+FFFD in place of malformed bytes. */
val utf8ReplacingDecoder: CharsetDecoder
  get() = Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE)

/** The identity hash of [obj] in hex, to tell apart objects that print alike. */
fun hexId(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))

/** The bytes as strace prints them: printable ASCII as is, `\n \r \t \\ "` escaped, other bytes as `\xNN`. */
fun ByteArray.escapeLikeStrace(offset: Int = 0, length: Int = size): String {
  val sb = StringBuilder()
  for (i in offset until offset + length) {
    when (val c = this[i].toInt() and 0xff) {
      '\n'.code -> sb.append("\\n")
      '\r'.code -> sb.append("\\r")
      '\t'.code -> sb.append("\\t")
      '\\'.code -> sb.append("\\\\")
      '"'.code -> sb.append("\\\"")
      in 0x20..0x7e -> sb.append(c.toChar())
      else -> sb.append("\\x").append(String.format("%02x", c))
    }
  }
  return sb.toString()
}

/** Makes [path] and its missing parents, as `mkdir -p`. */
fun SftpChannel.createDirectories(path: String) {
  if (path.isEmpty() || path == "/") return
  val exists = try {
    stat(path)
    true
  }
  catch (e: SftpChannelNoSuchFileException) {
    false
  }
  if (!exists) {
    createDirectories(PathUtil.getParentPath(path))
    mkdir(path)
  }
}
