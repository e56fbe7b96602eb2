/*
 * Writes an ssh config file to a temp dir and parses a host through openSshConfigViaTool, run as
 * ssh -F with that file. The first test checks the host, user, port, auth methods, forwarding,
 * proxy, host-key rule and keep-alive derived from it. The second expects SshConfigParseException
 * naming exit code 255 when the file is missing.
 */
package com.intellij.ssh.config

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class OpenSshConfigViaToolTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `config that ssh -G gives for a host of the test's own config file`() {
    val configFile = dir.resolve("config")
    Files.writeString(configFile, """
      Host web
        HostName 10.0.0.7
        User deploy
        Port 2202
        IdentityFile /keys/web
        IdentitiesOnly yes
        LocalForward 8080 localhost:80
        ProxyJump admin@bastion:2222
        StrictHostKeyChecking accept-new
        ServerAliveInterval 15
        PreferredAuthentications publickey,password
    """.trimIndent())

    val config = openSshConfigViaTool("web", listOf("ssh", "-F", configFile.toString()))

    assertEquals("10.0.0.7", config.host)
    assertEquals("deploy", config.user)
    assertEquals(2202, config.port)
    // IdentitiesOnly yes gives Agent.ONLY_MENTIONED, and PreferredAuthentications keeps publickey
    // before password.
    assertEquals(AuthMethods.create(AuthMethod.PublicKey(listOf(Path.of("/keys/web")), AuthMethod.PublicKey.Agent.ONLY_MENTIONED),
                                    AuthMethod.Password), config.authMethods)
    // The LocalForward has no bind address, so the parsed forward binds 127.0.0.1.
    assertEquals(listOf(OpenSshConfigForwardInfo("127.0.0.1", 8080, "localhost", 80)), config.initialLocalTcpForwardings)
    // ProxyJump admin@bastion:2222 becomes an equivalent ssh -W ProxyCommand.
    assertEquals(SshProxyConfig.Command("ssh -p 2222 -l admin -W %h:%p bastion"), config.proxyConfig)
    assertEquals(com.intellij.remote.StrictHostKeyChecking.ACCEPT_NEW,
                 (config.hostKeyVerifier as com.intellij.ssh.OpenSshLikeHostKeyVerifier).strictHostKeyChecking)
    // Only the interval is set; the count of 3 is OpenSSH's default ServerAliveCountMax.
    assertEquals(ServerAlive(java.time.Duration.ofSeconds(15), 3), config.serverAlive)
  }

  @Test
  fun `a failing ssh gives its exit code and stderr`() {
    val error = assertThrows(SshConfigParseException::class.java) {
      openSshConfigViaTool("web", listOf("ssh", "-F", dir.resolve("missing").toString()))
    }
    assertEquals(true, error.message!!.contains("exited with code 255"), error.message)
  }
}
