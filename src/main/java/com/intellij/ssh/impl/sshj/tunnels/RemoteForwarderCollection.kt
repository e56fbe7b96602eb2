/*
 * Tracks remote port forwards requested through an SSH client, mapping each bound remote forward
 * to the local address its connections are relayed to. Both create methods hold forwardLock across
 * the duplicate check, the bind call and the map update, so two callers cannot bind the same
 * forward at once. Removal takes the lock only to update the map and cancels the forward outside
 * it. get() returns a formatted snapshot of the map.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import com.intellij.ssh.SshTunnelCreationException
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder.Forward as RemoteForward
import java.io.IOException
import java.net.InetSocketAddress
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class RemoteForwarderCollection(private val sshClient: SSHClient, private val ownerName: String) {
  private val forwardByRemoteAddress = HashMap<RemoteForward, InetSocketAddress>()
  private val forwardLock = ReentrantLock()

  /**
   * A forward with the same remote host and port throws SshTunnelAlreadyRegisteredException before
   * any bind. The map is updated only after bind succeeds, so a failed bind leaves no entry.
   */
  fun create(localHost: String, localPort: Int, remoteHost: String, remotePort: Int) = forwardLock.withLock {
    val remoteForward = RemoteForward(remoteHost, remotePort)
    val tunnelLabel = "remote tunnel for $ownerName: $localHost:$localPort <== $remoteHost:$remotePort"
    SSHJ_LOG.debug("Creating $tunnelLabel")
    if (remoteForward in forwardByRemoteAddress) {
      throw SshTunnelAlreadyRegisteredException("Already registered: $tunnelLabel")
    }

    val socketAddress = InetSocketAddress(localHost, localPort)
    try {
      sshClient.remotePortForwarder
        .bind(remoteForward,
              ConnectListenerForRemoteTunnels(sshClient.transport, socketAddress, remoteForward))
    }
    catch (e: IOException) {
      throw createCreationError(e, tunnelLabel)
    }
    forwardByRemoteAddress[remoteForward] = socketAddress
    SSHJ_LOG.debug("Created $tunnelLabel")
  }

  fun createWithRandomRemotePort(localHost: String, localPort: Int, remoteHost: String): Int = forwardLock.withLock {
    val socketAddress = InetSocketAddress(localHost, localPort)
    val tunnelLabel = "remote tunnel for $ownerName: $localHost:$localPort <== $remoteHost:<any free port>"
    SSHJ_LOG.debug("Creating $tunnelLabel")

    // The real port is unknown until bind returns, so the listener starts with port Int.MIN_VALUE.
    // Its forward is then replaced with the one bind reports.
    val listener = ConnectListenerForRemoteTunnels(sshClient.transport, socketAddress, RemoteForward(remoteHost, Int.MIN_VALUE))

    val remoteForward = try {
      // Port 0 lets the server choose. The returned forward carries the chosen port, which is the
      // key stored and the value returned.
      sshClient.remotePortForwarder.bind(RemoteForward(remoteHost, 0), listener)
    }
    catch (e: IOException) {
      throw createCreationError(e, tunnelLabel)
    }
    listener.forward = remoteForward
    forwardByRemoteAddress[remoteForward] = socketAddress
    SSHJ_LOG.debug("Created $tunnelLabel, chosen port is ${remoteForward.port}")
    return@withLock remoteForward.port
  }

  /**
   * Logs and returns rather than throws, so callers write throw and the compiler sees the branch
   * end.
   */
  private fun createCreationError(e: IOException, tunnelLabel: String): SshTunnelCreationException {
    val message = "While creating $tunnelLabel: ${e.message}"
    SSHJ_LOG.warn(message, e)
    return SshTunnelCreationException(message, e)
  }

  /** Removes the forwards bound on [remotePort], whatever host they are bound on. */
  fun remove(remotePort: Int) {
    // Matching keys are copied to a list under the lock. Each one is removed after the lock is
    // released, re-taking it per key. For example, forwards on hostA:8080 and hostB:8080 are both
    // removed by remove(8080).
    forwardLock.withLock { forwardByRemoteAddress.keys.filter { it.port == remotePort } }.forEach { remove(it.address, it.port) }
  }

  fun remove(remoteHost: String, remotePort: Int) {
    val remoteForward = RemoteForward(remoteHost, remotePort)
    // Removing under the lock means only one concurrent caller gets a non-null address and calls
    // cancel.
    val socketAddress = forwardLock.withLock { forwardByRemoteAddress.remove(remoteForward) }
    if (socketAddress != null) {
      sshClient.remotePortForwarder.cancel(remoteForward)
      SSHJ_LOG.debug("Removed remote tunnel for $ownerName: ${socketAddress.address.hostAddress}:${socketAddress.port} <== " +
                    "$remoteHost:$remotePort")
    }
    else {
      // A missing forward is only logged. No exception is thrown.
      SSHJ_LOG.debug("Tried to remove non-existing remote tunnel for $ownerName: <host>:<port> <== $remoteHost:$remotePort")
    }
  }

  fun get(): List<String> = forwardLock.withLock {
    forwardByRemoteAddress.asSequence()
      .map { (forward, address) -> "${address.hostString}:${address.port} <== ${forward.address}:${forward.port}" }
      .toMutableList()
  }
}
