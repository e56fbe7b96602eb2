/*
 * Exercises SFTP channels, the fail-safe remote file object, TCP tunnels, and X11 and agent
 * forwarding against a live sshd, opening every connection through Credentials().builder(). The
 * companion's @BeforeAll skips all tests when DEVTOOLS_SSH_HOST is unset. Otherwise it creates a
 * folder under /tmp named with this JVM's pid, and the file tests work beneath it; @AfterAll
 * deletes that folder with a remote rm -rf. After every test the connection service is disposed.
 * Tunnel tests talk to an in-process loopback EchoServer through the echo helper, which
 * half-closes its socket so the server's copy ends and the whole reply can be read.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.config.OpenSshConfigForwardInfo
import com.intellij.ssh.impl.channels.FailSafeRemoteFileObject
import com.intellij.ssh.impl.channels.FileChannelRegistry
import net.schmizz.sshj.xfer.FilePermission
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Path
import kotlin.concurrent.thread

/** SFTP, remote file objects, port, X11 and agent forwarding against the sshd of `.ci/start-sshd`; skipped without it. */
class SshChannelsTest {
  /**
   * Runs after every test, so sessions opened by one test are released through the service before
   * the next test begins.
   */
  @AfterEach
  fun disconnect() = SshConnectionService.getInstance().dispose()

  @Test
  fun `an SFTP round trip - filtered folder upload with progress, list, stat, rename, streams, download, removal`(@TempDir dir: Path) {
    // The local tree is up/a.txt ("alpha", 5 bytes), up/skip.log and up/sub/run.sh; only skip.log
    // matches the upload filter below.
    val local = dir.resolve("up").toFile()
    File(local, "sub").mkdirs()
    File(local, "a.txt").writeText("alpha")
    File(local, "skip.log").writeText("left out")
    val script = File(local, "sub/run.sh").apply { writeText("#!/bin/sh\n") }
    // ignored collects the names reported by onFileIgnored; bytes keeps the last transferred count
    // per reported path.
    val ignored = mutableListOf<String>()
    val bytes = mutableMapOf<String, Long>()
    val tracker = object : SftpProgressTracker {
      override fun onFileIgnored(file: File) {
        ignored += file.name
      }

      override fun onBytesTransferred(path: String, transferred: Long, size: Long) {
        // Each call overwrites the previous value, so after the upload the map holds the final
        // count, which the test expects to be 5 for a.txt.
        bytes[path] = transferred
      }
    }

    Credentials().builder().openSftpChannel().use { sftp ->
      val up = "$base/round/up"
      // The filter keeps every name not ending in .log, so skip.log goes to onFileIgnored and is
      // not uploaded. Progress paths are keyed relative to the target, as in "up/a.txt".
      sftp.uploadFileOrDir(local, "$base/round", "up", tracker) { !it.name.endsWith(".log") }
      assertEquals(listOf("skip.log"), ignored)
      assertEquals(5L, bytes["up/a.txt"])
      assertEquals(listOf("a.txt", "sub"), sftp.ls(up).map { it.name }.sorted())
      assertEquals(5L, sftp.stat("$up/a.txt").size)
      // canonicalize resolves sub/.. back to the uploaded folder itself.
      assertEquals(up, sftp.canonicalize("$up/sub/.."))

      script.setExecutable(true)
      // A single file is uploaded under the new relative path bin/run.sh. The trailing true,
      // together with setExecutable above, is what the USR_X assertion relies on.
      sftp.uploadFileOrDir(script, "$base/round", "bin/run.sh", null, null, true)
      assertTrue(FilePermission.USR_X in sftp.stat("$base/round/bin/run.sh").permissions)

      sftp.rename("$up/a.txt", "$up/b.txt")
      // With true the stream appends, so b.txt becomes "alpha" followed by "+beta".
      sftp.outputStream("$up/b.txt", true).use { it.write("+beta".toByteArray()) }
      assertEquals("alpha+beta", sftp.inputStream("$up/b.txt").use { it.readBytes().decodeToString() })
      // The current attributes are copied with atime and mtime set to 1_000_000_000 seconds, and
      // lstat then reads mtime back.
      sftp.setAttr("$up/b.txt", sftp.stat("$up/b.txt").copy(atime = 1_000_000_000, mtime = 1_000_000_000))
      assertEquals(1_000_000_000L, sftp.lstat("$up/b.txt").mtime)

      // The folder is downloaded recursively, so down/ receives both b.txt and sub/run.sh.
      sftp.downloadFileOrDir(up, dir.resolve("down").toString())
      assertEquals("alpha+beta", dir.resolve("down/b.txt").toFile().readText())
      assertTrue(dir.resolve("down/sub/run.sh").toFile().isFile)

      // Files are removed first and sub before up, so that rmdir is only called on folders that
      // are empty by then.
      sftp.rm("$up/b.txt")
      sftp.rm("$up/sub/run.sh")
      sftp.rmdir("$up/sub")
      sftp.rmdir(up)
      // Once the folder is gone, stat raises SftpChannelNoSuchFileException rather than returning
      // attributes.
      assertThrows<SftpChannelNoSuchFileException> { sftp.stat(up) }
    }
  }

  @Test
  fun `SFTP errors - a missing file, refused access, and a failed filtered upload leaves no filter behind`(@TempDir dir: Path) {
    Credentials().builder().openSftpChannel().use { sftp ->
      assertThrows<SftpChannelNoSuchFileException> { sftp.stat("$base/missing") }
      assertThrows<SftpChannelNoSuchFileException> { sftp.inputStream("$base/missing") }
      // The test user may not create entries in /etc, and that refusal surfaces as
      // SftpChannelPermissionDeniedException.
      assertThrows<SftpChannelPermissionDeniedException> { sftp.mkdir("/etc/devtools-denied") }

      val local = dir.resolve("logs").toFile().apply { mkdirs() }
      val log = File(local, "x.log").apply { writeText("log") }
      // This upload has a reject-all filter and fails with permission denied. The unfiltered
      // folder upload that follows must still send x.log, which shows the filter did not stay on
      // the channel.
      assertThrows<SftpChannelPermissionDeniedException> { sftp.uploadFileOrDir(log, "/etc", "x.log", null) { false } }
      sftp.uploadFileOrDir(local, "$base/errors", "logs", null)
      assertEquals(listOf("x.log"), sftp.ls("$base/errors/logs").map { it.name })
    }
  }

  @Test
  fun `a remote file object lists a folder, caches its lstat and survives a dropped connection`() {
    val builder = Credentials().builder()
    val files = builder.openSftpChannel()
    files.mkdir("$base/tree")
    files.mkdir("$base/tree/inner")
    files.outputStream("$base/tree/f.txt", false).close()

    // The object is made before its path exists, so the first isDir throws.
    val later = files.nonExistentFile("$base/tree/later")
    assertThrows<SftpChannelNoSuchFileException> { later.isDir() }
    files.mkdir("$base/tree/later")
    // After mkdir it still throws, because the failed lstat is cached until clearCachedData drops
    // it.
    assertThrows<SftpChannelNoSuchFileException> { later.isDir() }
    later.clearCachedData()
    assertTrue(later.isDir())

    // The registry's factory opens a fresh channel from the same builder whenever the object needs
    // one.
    val folder = FailSafeRemoteFileObject(FileChannelRegistry { builder.openSftpChannel() }, "$base/tree")
    assertEquals("tree", folder.name())
    assertTrue(folder.isDir())
    val listing = listOf("f.txt" to false, "inner" to true, "later" to true)
    assertEquals(listing, folder.list().map { it.name() to it.isDir() }.sortedBy { it.first })

    // Disconnecting the session of the channel opened above forces the object to list through the
    // registry again; the same listing is expected.
    files.session.disconnect()
    assertFalse(files.isConnected())
    assertEquals(listing, folder.list().map { it.name() to it.isDir() }.sortedBy { it.first })
  }

  @Test
  fun `local and remote tunnels carry bytes to a local echo server and are removed`() {
    EchoServer().use { echo ->
      val session = Credentials().builder().openSftpChannel().session
      // The local tunnel gets a port chosen for it; remotePort comes from freePort, which was free
      // only at the moment it was checked.
      val localPort = session.addLocalTunnelWithRandomLocalPort("127.0.0.1", echo.port)
      val remotePort = freePort()
      session.addRemoteTunnel(remotePort, "127.0.0.1", echo.port)
      val randomRemotePort = session.addRemoteTunnelWithRandomRemotePort("127.0.0.1", echo.port)

      for (port in listOf(localPort, remotePort, randomRemotePort)) assertEquals("hello $port", echo(port, "hello $port"))
      assertEquals(listOf("localhost:$localPort ==> 127.0.0.1:${echo.port}", "localhost:${echo.port} <== 127.0.0.1:$remotePort",
                          "localhost:${echo.port} <== 127.0.0.1:$randomRemotePort").sorted(), session.getPortForwardingList())

      session.removeLocalTunnel(localPort)
      session.removeRemoteTunnel(remotePort)
      session.removeRemoteTunnel(randomRemotePort)
      assertEquals(emptyList<String>(), session.getPortForwardingList())
      // Once all tunnels are removed, nothing listens on those ports, so every connection attempt
      // is refused.
      for (port in listOf(localPort, remotePort, randomRemotePort)) assertThrows<ConnectException> { echo(port, "closed") }
    }
  }

  @Test
  fun `a refused connection of a remote tunnel leaves the session and its other tunnel working`() {
    EchoServer().use { echo ->
      val builder = Credentials().builder()
      val session = builder.openSftpChannel().session
      val remotePort = session.addRemoteTunnelWithRandomRemotePort("127.0.0.1", echo.port)
      // freePort releases its socket, so this tunnel points at a port with no listener, and the
      // server's connection to it is refused.
      val refusedPort = session.addRemoteTunnelWithRandomRemotePort("127.0.0.1", freePort())

      // The tunnel port accepts the connection, but the refused forward ends it, so read returns
      // -1. The 20 s timeout keeps a hang from blocking the test.
      Socket(InetAddress.getLoopbackAddress(), refusedPort).use { it.soTimeout = 20_000; assertEquals(-1, it.getInputStream().read()) }
      assertEquals("still here", echo(remotePort, "still here"))
      // A command on the same builder must still run after the refused forward.
      val process = builder.processBuilder(GeneralCommandLine(listOf("echo", "ran"))).withAllocatePty(false).start()
      assertEquals("ran\n", process.output())
    }
  }

  @Test
  fun `the LocalForward and RemoteForward of the config are applied on connect`() {
    EchoServer().use { echo ->
      val localPort = freePort()
      val remotePort = freePort()
      // Both forwardings are put into the config before connecting, so they must be active as soon
      // as openSftpChannel returns.
      val session = Credentials().builder {
        it.copy(initialLocalTcpForwardings = listOf(OpenSshConfigForwardInfo("localhost", localPort, "127.0.0.1", echo.port)),
                initialRemoteTcpForwardings = listOf(OpenSshConfigForwardInfo("127.0.0.1", remotePort, "localhost", echo.port)))
      }.openSftpChannel().session

      assertEquals(2, session.getPortForwardingList().size)
      assertEquals("via ssh_config", echo(localPort, "via ssh_config"))
      assertEquals("and back", echo(remotePort, "and back"))
    }
  }

  @Test
  fun `an X client on the server reaches the local display through X11 forwarding`() {
    // The test is skipped unless there is a local display, an xauth file at the default location
    // and xdpyinfo.
    assumeTrue(System.getenv("DISPLAY") != null && File(X11Forwarding.defaultXAuthLocation).exists() && File("/usr/bin/xdpyinfo").exists(),
               "needs a display, xauth and xdpyinfo")
    val forwarding = X11Forwarding(true, X11Forwarding.defaultXAuthLocation)
    val process = Credentials().builder { it.copy(x11Forwarding = forwarding) }
      .processBuilder(GeneralCommandLine(listOf("xdpyinfo"))).withAllocatePty(false).start()

    val output = process.output()
    assertEquals(0, process.exitValue(), output)
    // xdpyinfo must report a display of the form localhost:N.S, where S is the screen of this
    // forwarding.
    assertTrue(output.contains(Regex("name of display:\\s+localhost:\\d+\\.${forwarding.screen}")), output)
  }

  @Test
  fun `a forwarded agent lists its key on the server, for each command of the pooled session`() {
    assumeTrue(System.getenv("SSH_AUTH_SOCK") != null, "needs an ssh-agent")
    // The test key is added to the caller's own agent; the finally block removes it again.
    val add = ProcessBuilder("ssh-add", env("KEY")).redirectErrorStream(true).start()
    assertEquals(0, add.waitFor(), add.inputStream.readBytes().decodeToString())
    try {
      val builder = Credentials().builder { it.copy(forwardAgent = true) }
      // Two commands run on the same builder, so the forwarding must also work on the second
      // command of the pooled session.
      repeat(2) {
        val process = builder.processBuilder(GeneralCommandLine(listOf("ssh-add", "-l"))).withAllocatePty(false).start()
        val output = process.output()
        assertEquals(0, process.exitValue(), output)
        assertTrue("devtools-test-key" in output, output)
      }
    }
    finally {
      ProcessBuilder("ssh-add", "-d", env("KEY")).start().waitFor()
    }
  }

  /**
   * Binding port 0 lets the OS choose a port, which is read and then released, so another process
   * may take it before use.
   */
  private fun freePort(): Int = ServerSocket(0).use { it.localPort }

  /** Sends [text], half-closes, and reads all that comes back. */
  private fun echo(port: Int, text: String): String = Socket(InetAddress.getLoopbackAddress(), port).use {
    // The 20 s read timeout turns a stuck tunnel into a SocketTimeoutException instead of a hang.
    it.soTimeout = 20_000
    it.getOutputStream().write(text.toByteArray())
    // Half-closing sends EOF, which ends the server's transferTo, closes its side and lets
    // readBytes return.
    it.shutdownOutput()
    it.getInputStream().readBytes().decodeToString()
  }

  /** Sends back what each client sends, until the client half-closes. */
  private class EchoServer : AutoCloseable {
    /**
     * The server listens on loopback only, with a backlog of 50 and a port chosen by the OS.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int = server.localPort

    init {
      thread(isDaemon = true) {
        while (true) {
          // accept throws once close() closes the server socket, which ends the loop.
          val client = try { server.accept() } catch (e: IOException) { break }
          // Each client gets its own daemon thread, which copies input to output until the client
          // half-closes; use then closes the socket.
          thread(isDaemon = true) { client.use { it.getInputStream().transferTo(it.getOutputStream()) } }
        }
      }
    }

    override fun close() = server.close()
  }

  companion object {
    /**
     * The pid keeps JVMs that share the same sshd from using the same folder.
     */
    private val base = "/tmp/devtools-ssh-channels-${ProcessHandle.current().pid()}"

    @BeforeAll
    @JvmStatic
    fun needsServer() {
      assumeTrue(System.getenv("DEVTOOLS_SSH_HOST") != null, "no test sshd: run .ci/start-sshd")
      Credentials().builder().openSftpChannel().use { it.mkdir(base) }
    }

    @AfterAll
    @JvmStatic
    fun removeFiles() {
      if (System.getenv("DEVTOOLS_SSH_HOST") == null) return
      // The folder is deleted by a remote command; the service is then disposed again to release
      // the session this cleanup used.
      Credentials().builder().processBuilder(GeneralCommandLine(listOf("rm", "-rf", base))).start().waitFor()
      SshConnectionService.getInstance().dispose()
    }
  }
}
