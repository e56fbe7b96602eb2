/*
 * Checks how SshConnectionConfigService and applyJschBasedOpenSshConfig turn OpenSSH client
 * configuration text into an SshConnectionConfig. The two service tests write a config file under
 * a temporary user.home, so each test redirects that system property before it runs and restores
 * it afterwards. The pattern test passes its text directly and never touches the disk.
 */
package com.intellij.ssh.config

import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SshConnectionConfigServiceTest {
  @TempDir
  lateinit var home: Path
  /**
   * System.setProperty returns the previous value, so this holds the real user.home for
   * restoreHome to write back.
   */
  private var realHome: String? = null

  @BeforeEach
  fun pointHomeAtTempDir() {
    realHome = System.setProperty("user.home", home.toString())
  }

  @AfterEach
  fun restoreHome() {
    // The JVM sets user.home at startup, so the value saved before the test is non-null.
    System.setProperty("user.home", realHome!!)
  }

  @Test
  fun `effective config of a host from the user's ssh_config`() {
    Files.createDirectories(home.resolve(".ssh"))
    Files.writeString(home.resolve(".ssh/config"), """
      Host web
        HostName %h.example.org
        User deploy
        IdentityFile ~/.ssh/id_%r_%p
        LocalForward 8080 localhost:80
        RemoteForward 127.0.0.2:9090 [::1]:22
        ProxyJump admin@bastion:2222
      Host *
        Port 2202
        User nobody
    """.trimIndent())

    // true makes the service read the user's ssh_config. The empty list means the caller adds no
    // modifiers.
    val config = SshConnectionConfigService.instance.get("web", true, emptyList())

    // HostName %h expands to the alias web. The first value of each keyword wins, so User comes
    // from Host web (deploy), while Port appears only under Host * and gives 2202.
    assertEquals("web.example.org", config.host)
    assertEquals("deploy", config.user)
    assertEquals(2202, config.port)
    // IdentityFile tokens are expanded after User and Port are settled, so %r becomes deploy, %p
    // becomes 2202, and ~ resolves against the redirected home. take(1) compares only the first
    // entry of the key list.
    assertEquals(listOf(home.resolve(".ssh/id_deploy_2202")), findPublicKey(config.authMethods)!!.privateKeys.take(1))
    // ProxyJump admin@bastion:2222 becomes an ssh command that reaches the jump host with its own
    // port and user, then forwards stdio (-W) to the expanded final host and port.
    assertEquals(SshProxyConfig.Command("ssh -p 2222 -l admin -W web.example.org:2202 bastion"), config.proxyConfig)
    // A LocalForward without a bind address is expected to bind 127.0.0.1.
    assertEquals(listOf(OpenSshConfigForwardInfo("127.0.0.1", 8080, "localhost", 80)), config.initialLocalTcpForwardings)
    // The brackets around ::1 only delimit the IPv6 address and are dropped from the parsed host.
    assertEquals(listOf(OpenSshConfigForwardInfo("127.0.0.2", 9090, "::1", 22)), config.initialRemoteTcpForwardings)
  }

  @Test
  fun `host patterns, negation, first value wins, lists with modifiers`() {
    // The source already lists two ciphers, which the Ciphers lines below modify rather than
    // replace.
    val source = SshConnectionConfig("db").copy(ciphers = listOf("aes128-ctr", "aes256-ctr"))
    val text = """
      Host * !db
        User everyone
      Host d?
        User first
        Ciphers -aes128-ctr
      Host db
        User second
        Ciphers +aes192-ctr
        StrictHostKeyChecking accept-new
    """.trimIndent()

    // Host * !db skips db because of the negated pattern. d? matches db and comes before Host db,
    // so its User wins.
    val config = applyJschBasedOpenSshConfig(source, text)

    assertEquals("first", config.user)
    // Unlike User, both Ciphers lines take effect: -aes128-ctr removes one source entry and
    // +aes192-ctr appends one. That leaves aes256-ctr followed by aes192-ctr.
    assertEquals(listOf("aes256-ctr", "aes192-ctr"), config.ciphers)
    // accept-new maps onto ACCEPT_NEW. The cast requires the resulting verifier to be an
    // OpenSshLikeHostKeyVerifier.
    assertEquals(StrictHostKeyChecking.ACCEPT_NEW, (config.hostKeyVerifier as OpenSshLikeHostKeyVerifier).strictHostKeyChecking)
    // The same text is applied to a source that already carries an agent. Since the text sets no
    // IdentityAgent, the source value passes through.
    assertEquals(IdentityAgent("/run/agent.sock"), applyJschBasedOpenSshConfig(source.copy(identityAgent = IdentityAgent("/run/agent.sock")), text).identityAgent,
                 "without an IdentityAgent line the source's agent stays")
  }

  @Test
  fun `without ssh_config only the defaults and the caller's modifiers apply`() {
    Files.createDirectories(home.resolve(".ssh"))
    // If this file were read, it would set User to deploy, so the user asserted below shows it was
    // ignored.
    Files.writeString(home.resolve(".ssh/config"), "Host web\n  User deploy\n")

    // false keeps the file out. The modifier copies the config with port 2222, and its result is
    // what get returns.
    val config = SshConnectionConfigService.instance.get("web", false, listOf({ it.copy(port = 2222) }))

    // With no file, user falls back to the local account name from the user.name property.
    assertEquals(System.getProperty("user.name"), config.user)
    assertEquals(2222, config.port)
  }
}
