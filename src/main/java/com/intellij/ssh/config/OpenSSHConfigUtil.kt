package com.intellij.ssh.config

import com.intellij.execution.CommandLineUtil
import com.intellij.ssh.Ssh
import java.nio.file.Path

object OpenSSHConfigUtil {
  /** One hop of a ProxyJump: `[user@]host[:port]`. */
  data class JumpHost(val user: String?, val host: String, val port: Int?) {
    override fun toString(): String = (user?.let { "$it@" } ?: "") + host + (port?.let { ":$it" } ?: "")
  }

  private val jumpHostRegex = Regex("(?:ssh://)?(?:([^@\\s]+)@)?(\\[[^]\\s]+]|[^:@\\[\\]\\s]+)(?::(\\d+))?")

  /** OpenSSH's default UserKnownHostsFile and GlobalKnownHostsFile, in that order. */
  @JvmStatic
  fun getDefaultKnownHostsFiles(): List<Path> = listOf(
    Ssh.getHomeSshDirectory().resolve("known_hosts"),
    Ssh.getHomeSshDirectory().resolve("known_hosts2"),
    Path.of("/etc/ssh/ssh_known_hosts"),
    Path.of("/etc/ssh/ssh_known_hosts2"),
  )

  /** The hops of a ProxyJump value, or null for `none` or a value that is not a list of hops. */
  @JvmStatic
  fun parseJump(value: String): List<JumpHost>? {
    if (value.isBlank() || value.equals("none", ignoreCase = true)) return null
    return value.split(',').map { hop ->
      val match = jumpHostRegex.matchEntire(hop.trim()) ?: return null
      JumpHost(match.groupValues[1].ifEmpty { null }, match.groupValues[2], match.groupValues[3].toIntOrNull())
    }
  }

  /** The ProxyCommand that does the jumps: `ssh [-J first,...] [-p port] [-l user] -W %h:%p last`. */
  @JvmStatic
  fun toProxyCommand(jumps: List<JumpHost>): String {
    val last = jumps.last()
    return buildString {
      append("ssh")
      if (jumps.size > 1) append(" -J ").append(CommandLineUtil.posixQuote(jumps.dropLast(1).joinToString(",")))
      last.port?.let { append(" -p ").append(it) }
      last.user?.let { append(" -l ").append(CommandLineUtil.posixQuote(it)) }
      append(" -W %h:%p ").append(CommandLineUtil.posixQuote(last.host))
    }
  }

  /**
   * A LocalForward or RemoteForward value: `[bind_address:]port host:hostport` (`/` may stand for `:`, and hosts may
   * be bracketed). Without a bind address the forward binds 127.0.0.1.
   */
  @JvmStatic
  fun parseOpenSshConfigForwardInfo(value: String): OpenSshConfigForwardInfo {
    val parts = value.trim().split(Regex("\\s+"))
    require(parts.size == 2) { "Forwarding `$value` is not `[bind_address:]port host:hostport`" }
    val (bindHost, bindPort) = splitHostPort(parts[0], value)
    val (host, port) = splitHostPort(parts[1], value)
    require(host != null) { "Forwarding `$value` has no target host" }
    return OpenSshConfigForwardInfo(bindHost ?: "127.0.0.1", bindPort, host, port)
  }

  private fun splitHostPort(text: String, value: String): Pair<String?, Int> {
    val separator = maxOf(text.lastIndexOf(':'), text.lastIndexOf('/'))
    val port = text.substring(separator + 1).toIntOrNull()
    require(port != null && port in 0..65535) { "Forwarding `$value` has a wrong port" }
    val host = if (separator < 0) null else text.substring(0, separator).removeSurrounding("[", "]")
    return host?.ifEmpty { null } to port
  }
}
