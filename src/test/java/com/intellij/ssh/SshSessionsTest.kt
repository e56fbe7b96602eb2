/*
 * Runs remote commands, sudo, each authentication kind, checkConnection, session pooling and
 * proxied connections against the sshd described by DEVTOOLS_SSH_*. The companion skips every test
 * when the host is unset and disposes the connection service at the end. Two in-process helpers
 * support the tests. Passwords feeds a fixed queue of passwords and counts refusals. TestProxy is
 * a loopback HTTP CONNECT or SOCKS5 proxy that demands proxy-user with the password proxy-secret
 * and counts the tunnels it opens, so a test can verify that the connection really went through
 * it.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.IdentityAgent
import com.intellij.ssh.config.SshProxyConfig
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.Base64
import kotlin.concurrent.thread

/** Against the sshd of `.ci/start-sshd`, whose DEVTOOLS_SSH_* variables describe it; skipped without them. */
class SshSessionsTest {
  @Test
  fun `a command with cd, env, a stdin file and a PTY`(@TempDir dir: Path) {
    // the remote user reads the file: the server runs here
    dir.toFile().setExecutable(true, false)
    val input = dir.resolve("in.txt").also { Files.writeString(it, "from stdin\n") }.toFile()
    // The script prints the working directory, GREETING and stdin, prints "on a tty" only when
    // stdout is a terminal, and exits with 3.
    val commandLine = GeneralCommandLine(listOf("sh", "-c", "pwd; echo \"\$GREETING\"; cat; test -t 1 && echo on a tty; exit 3"))
      .withWorkDirectory("/tmp").withInput(input)
    commandLine.environment["GREETING"] = "hello there"
    val process = Credentials().builder().processBuilder(commandLine).start()

    // With a PTY, lines end in \r\n, so the \r is trimmed and empty lines are dropped before
    // comparing.
    assertEquals(listOf("/tmp", "hello there", "from stdin", "on a tty"), process.output().lines().map { it.trimEnd('\r') }.filter { it.isNotEmpty() })
    assertEquals(3, process.exitValue())
  }

  /**
   * Returns the given passwords in order, then null, whatever the flag says; each refusal only
   * increments refusals.
   */
  private class Passwords(vararg passwords: String) : PasswordStringProvider {
    val left = passwords.toMutableList()
    var refusals = 0

    override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? = left.removeFirstOrNull()

    override fun previousPasswordWasWrong() {
      refusals++
    }
  }

  @Test
  fun `sudo with a wrong then a right password, through the lecture, and a refused sudo fails the start`(@TempDir dir: Path) {
    val input = dir.resolve("in.txt").also { Files.writeString(it, "from stdin\n") }.toFile()
    val commandLine = GeneralCommandLine(listOf("sh", "-c", "id -u; pwd; echo \"\$GREETING\"; cat")).withWorkDirectory("/tmp").withInput(input)
    commandLine.environment["GREETING"] = "hello there"
    // The first password is refused once, and the real one from the environment then succeeds, so
    // refusals ends at 1.
    val passwords = Passwords("wrong", env("PASSWORD"))
    val process = Credentials().builder().processBuilder(commandLine).withSudo(true, passwords).start()

    // id -u printing 0 shows the command ran as root, with the working directory, environment and
    // stdin still applied.
    assertEquals(listOf("0", "/tmp", "hello there", "from stdin"), process.output().lines().map { it.trimEnd('\r') }.filter { it.isNotEmpty() })
    assertEquals(1, passwords.refusals)

    // After "wrong" the provider returns null, and start is expected to fail with SshException.
    assertThrows<SshException> {
      Credentials().builder().processBuilder(GeneralCommandLine(listOf("true"))).withAllocatePty(false).withSudo(true, Passwords("wrong")).start()
    }
  }

  @Test
  fun `password, keyboard-interactive, key with passphrase and agent auth`(@TempDir dir: Path) {
    assertTrue(Credentials().builder(AuthMethod.Password).checkCanAuthenticate(false))
    assertTrue(Credentials().builder(AuthMethod.KeyboardInteractive).checkCanAuthenticate(false))
    assertFalse(Credentials(password = "wrong").builder(AuthMethod.Password).checkCanAuthenticate(false))

    // The key-pair credentials use the encrypted key; the same credentials with a wrong passphrase
    // must fail to authenticate.
    val encrypted = Credentials(authType = RemoteCredentials.AuthType.KEY_PAIR, password = null, key = env("KEY_ENCRYPTED"),
                                passphrase = env("KEY_PASSPHRASE"))
    assertTrue(encrypted.builder().checkCanAuthenticate(false))
    assertFalse(encrypted.copy(passphrase = "wrong").builder().checkCanAuthenticate(false))

    val socket = dir.resolve("agent.sock").toString()
    // A private agent runs in the foreground (-D) on a socket in the temp dir, so destroy ends it
    // and the caller's own agent is never involved.
    val agent = ProcessBuilder("ssh-agent", "-D", "-a", socket).redirectErrorStream(true).start()
    try {
      // Waits up to 50 × 100 ms = 5 s for the agent to create its socket.
      repeat(50) { if (!File(socket).exists()) Thread.sleep(100) }
      val add = ProcessBuilder("ssh-add", env("KEY")).redirectErrorStream(true).apply { environment()["SSH_AUTH_SOCK"] = socket }.start()
      assertEquals(0, add.waitFor(), add.inputStream.readBytes().decodeToString())
      // Only agent keys are offered: no key files, Agent.ALL, and identityAgent pointing at the
      // private socket.
      val viaAgent = Credentials(authType = RemoteCredentials.AuthType.OPEN_SSH, password = null)
        .builder(AuthMethod.PublicKey(emptyList(), AuthMethod.PublicKey.Agent.ALL)) { it.copy(identityAgent = IdentityAgent(socket)) }
      assertTrue(viaAgent.checkCanAuthenticate(false))
    }
    finally {
      agent.destroy()
    }
  }

  @Test
  fun `checkConnection is true, and false with a wrong password`() {
    // checkConnection is called on the credentials, not through builder(), so host-key handling
    // comes from this patch instead.
    val patch = SshConnectionConfigPatch(hostKeyVerifier = SshConnectionConfigPatch.HostKeyVerifier(com.intellij.remote.StrictHostKeyChecking.NO))
    assertTrue(Credentials(patch = patch).checkConnection(Duration.ofSeconds(30), EmptyProgressIndicator(), allowDialogs = false))
    assertFalse(Credentials(password = "wrong", patch = patch).checkConnection(Duration.ofSeconds(30), null, allowDialogs = false))
  }

  @Test
  fun `the pool hands the same session to two channels`() {
    val builder = Credentials().builder()
    // Both commands start before either output is read, so the two channels are open at once when
    // the pool is asked for a session.
    val first = builder.processBuilder(GeneralCommandLine(listOf("echo", "one"))).start()
    val second = builder.processBuilder(GeneralCommandLine(listOf("echo", "two"))).start()

    assertEquals("one", first.output().trim())
    assertEquals("two", second.output().trim())
    assertSame(first.session, second.session)
  }

  @Test
  fun `sessions through an HTTP CONNECT proxy, SOCKS5 and a ProxyCommand`() {
    for (type in listOf(ProxyParams.Type.HTTP, ProxyParams.Type.SOCKS)) {
      // One proxy is created per type and closed at the end of its iteration.
      val proxy = TestProxy(type == ProxyParams.Type.HTTP)
      val auth = ProxyParams.ProxyAuthData("proxy-user", "proxy-secret", ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD)
      val patch = SshConnectionConfigPatch(proxyParams = ProxyParams("127.0.0.1", proxy.port, type, auth))
      assertTrue(Credentials(patch = patch).builder().checkCanAuthenticate(false), "$type")
      // Exactly one tunnel shows that the authenticated connection went through the proxy.
      assertEquals(1, proxy.tunnels, "$type")
      // Without auth data the proxy refuses, with a 407 or by rejecting the SOCKS method, and
      // checkCanAuthenticate throws.
      val unauthorized = SshConnectionConfigPatch(proxyParams = ProxyParams("127.0.0.1", proxy.port, type, null))
      assertThrows<SshException> { Credentials(patch = unauthorized).builder().checkCanAuthenticate(false) }
      proxy.close()
    }

    // bash opens fd 3 to the sshd. A background cat copies fd 3 to stdout while the foreground cat
    // copies stdin to fd 3, which forms a two-way pipe.
    val command = "bash -c 'exec 3<>/dev/tcp/${env("HOST")}/${env("PORT")}; cat <&3 & exec cat >&3'"
    assertTrue(Credentials().builder { it.copy(proxyConfig = SshProxyConfig.Command(command)) }.checkCanAuthenticate(false))
  }

  /** An HTTP CONNECT or SOCKS5 proxy on a free port that wants the user proxy-user with the password proxy-secret. */
  private class TestProxy(private val http: Boolean) : AutoCloseable {
    private val server = ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
    val port: Int = server.localPort
    /**
     * Handler threads write this count and the test thread reads it.
     */
    @Volatile var tunnels = 0

    init {
      thread(isDaemon = true) {
        while (!server.isClosed) {
          // accept throws once close() closes the socket, which ends the loop.
          val client = try { server.accept() } catch (e: Exception) { break }
          thread(isDaemon = true) { client.use { if (http) http(it) else socks(it) } }
        }
      }
    }

    private fun http(client: Socket) {
      val head = StringBuilder()
      val input = client.getInputStream()
      // Reads one byte at a time up to the blank line ending the headers, and gives up silently if
      // the stream ends first.
      while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: return)
      // The second token of "CONNECT host:port HTTP/1.x" is the target.
      val target = head.lineSequence().first().split(' ')[1]
      val basic = Base64.getEncoder().encodeToString("proxy-user:proxy-secret".toByteArray())
      if ("Proxy-Authorization: Basic $basic" !in head) {
        client.getOutputStream().write("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n".toByteArray())
        return
      }
      client.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".toByteArray())
      // The split is at the last colon, so the host keeps any earlier colons.
      relay(client, target.substringBeforeLast(':'), target.substringAfterLast(':').toInt())
    }

    private fun socks(client: Socket) {
      val input = DataInputStream(client.getInputStream())
      val output = client.getOutputStream()
      // The version byte is read and dropped inside let, and the second byte sizes the method
      // list.
      val methods = ByteArray(input.readUnsignedByte().let { input.readUnsignedByte() })
      input.readFully(methods)
      // In SOCKS5, method 2 is username/password; without it the proxy replies 0xFF, meaning no
      // acceptable method.
      if (2.toByte() !in methods) return output.write(byteArrayOf(5, 0xff.toByte()))
      output.write(byteArrayOf(5, 2))
      // Skips the version byte of the username/password sub-negotiation.
      input.readUnsignedByte()
      val user = ByteArray(input.readUnsignedByte()).also(input::readFully).decodeToString()
      val password = ByteArray(input.readUnsignedByte()).also(input::readFully).decodeToString()
      // Status 1 reports failure and 0 success.
      if (user != "proxy-user" || password != "proxy-secret") return output.write(byteArrayOf(1, 1))
      output.write(byteArrayOf(1, 0))
      // Skips the version, command and reserved bytes of the connect request.
      input.readFully(ByteArray(3))
      // Only address type 3, a domain name, is handled; any other type fails the check and ends
      // the handler.
      check(input.readUnsignedByte() == 3)
      val host = ByteArray(input.readUnsignedByte()).also(input::readFully).decodeToString()
      val port = input.readUnsignedShort()
      output.write(byteArrayOf(5, 0, 0, 1, 0, 0, 0, 0, 0, 0))
      relay(client, host, port)
    }

    private fun relay(client: Socket, host: String, port: Int) {
      Socket().use { target ->
        target.connect(InetSocketAddress(host, port))
        // Counted only after the target accepted, so failed connects are not tunnels.
        tunnels++
        val back = thread(isDaemon = true) { runCatching { target.getInputStream().transferTo(client.getOutputStream()) } }
        // runCatching lets a reset on either side end its copy quietly.
        runCatching { client.getInputStream().transferTo(target.getOutputStream()) }
        // Half-closing the target signals that the client is done, so the target's side can finish
        // and back can be joined before use closes the socket.
        target.shutdownOutput()
        back.join()
      }
    }

    override fun close() = server.close()
  }

  companion object {
    @BeforeAll
    @JvmStatic
    fun needsServer() = assumeTrue(System.getenv("DEVTOOLS_SSH_HOST") != null, "no test sshd: run .ci/start-sshd")

    @AfterAll
    @JvmStatic
    fun disconnect() {
      if (System.getenv("DEVTOOLS_SSH_HOST") != null) SshConnectionService.getInstance().dispose()
    }
  }
}
