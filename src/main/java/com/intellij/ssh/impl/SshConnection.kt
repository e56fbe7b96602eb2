/*
 * Keeps a pool of SSH sessions to one user, host and port, and hands out channels or sessions from
 * it. It opens a new session only when no pooled one is connected and usable. openChannel and
 * getSshSession both publish a request event, take serveLock through withServeLock, prune
 * disconnected sessions while scanning, and fall back to createSession. Every session built by
 * createSshjSession is also recorded in allSessions under disposeLock, and dispose disconnects
 * those. After dispose, the disposed flag makes channel requests and new session creation throw
 * IllegalStateException.
 */
package com.intellij.ssh.impl

import com.intellij.execution.process.ProcessIOExecutorService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.DelegatingProgressIndicator
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.ChannelSshTransportException
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshException
import com.intellij.ssh.SshSession
import com.intellij.ssh.SshSessionChannelFactory
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.impl.sshj.setUpSessionForSshj
import com.intellij.ssh.wrapBlockingSshCall
import com.intellij.util.ExceptionUtil
import com.intellij.util.containers.ContainerUtil
import java.net.SocketException
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class SshConnection(val userName: String, val host: String, val port: Int) {
  /**
   * Sessions offered for reuse, in creation order. They are scanned and pruned under serveLock and
   * appended by createSession while its callers hold serveLock.
   */
  private val sessionFactories = mutableListOf<SshSessionChannelFactory>()
  /**
   * Every session set up by createSshjSession, pooled or not, so dispose can disconnect them;
   * guarded by disposeLock.
   */
  private val allSessions = mutableListOf<SshSession>()
  private val serveLock = ReentrantLock()
  private val disposeLock = ReentrantLock()
  /**
   * Indicators of connection attempts still in progress, kept in a weak-keyed concurrent set that
   * dispose cancels from another thread.
   */
  private val progressIndicatorOfInstantiatingConnections =
    Collections.newSetFromMap(ContainerUtil.createConcurrentWeakMap<ProgressIndicator, Boolean>())

  /**
   * Returns the pool list object itself rather than a copy, so it reflects later additions and
   * removals.
   */
  val sessions: List<SshSession>
    get() = sessionFactories

  /**
   * Volatile because checkNotDisposed reads it outside disposeLock, for instance from the polling
   * loop in withServeLock.
   */
  @Volatile
  private var disposed = false

  fun <R : SshChannel> openChannel(sessionConfig: SessionConfig, channelCreator: (SshSessionChannelFactory) -> R): R = wrapBlockingSshCall {
    ApplicationManager.getApplication().messageBus.syncPublisher(SshConnectionService.TOPIC)
      .sessionOrChannelRequested(userName, host, port)

    val progressIndicator = sessionConfig.progressIndicator
    withServeLock(progressIndicator) {
      checkNotDisposed()
      val iterator = sessionFactories.iterator()
      while (iterator.hasNext()) {
        val factory = iterator.next()
        if (factory.isConnected()) {
          try {
            // The first connected session that accepts the channel wins, and later sessions are
            // not tried.
            return@wrapBlockingSshCall factory.openChannel(channelCreator)
          }
          catch (e: SshException) {
            // A refused channel or a socket-caused failure moves on to the next session and leaves
            // this one in the pool; any other SshException reaches the caller.
            if (e is ChannelSshTransportException) {
              LOG.debug("$factory refused to create a new channel")
              continue
            }
            if (ExceptionUtil.causedBy(e, SocketException::class.java)) {
              LOG.warn("Got error when tried to acquire a channel in session $factory. Probably connection was lost.", e)
              continue
            }
            else {
              throw e
            }
          }
        }
        else {
          // Removing through the iterator keeps the scan valid while pruning; dropSession also
          // takes the session out of allSessions and disconnects it.
          iterator.remove()
          dropSession(factory)
        }
      }

      LOG.debug("Failed to create SSH channel using existing SSH sessions, creating new SSH session")
      // Reached when the pool is empty or every session refused or failed; for example, two pooled
      // sessions that both refuse a channel lead to a third session.
      return@wrapBlockingSshCall createSession(sessionConfig).openChannel(channelCreator)
    }
  }

  fun connect(sessionConfig: SessionConfig): SshSession {
    return getSshSession(sessionConfig)
  }

  fun getSshSession(sessionConfig: SessionConfig): SshSession = wrapBlockingSshCall {
    ApplicationManager.getApplication().messageBus.syncPublisher(SshConnectionService.TOPIC)
      .sessionOrChannelRequested(userName, host, port)

    val progressIndicator = sessionConfig.progressIndicator
    withServeLock(progressIndicator) {
      val iterator = sessionFactories.iterator()
      while (iterator.hasNext()) {
        val factory = iterator.next()
        if (factory.isConnected()) {
          // Unlike openChannel, this returns the first connected session without testing whether
          // it can still open a channel.
          return@wrapBlockingSshCall factory
        }
        else {
          iterator.remove()
          dropSession(factory)
        }
      }
      LOG.debug("No opened sessions to $userName@$host:$port found")
      return@wrapBlockingSshCall createSession(sessionConfig)
    }
  }

  @JvmOverloads
  fun checkCanAuthenticate(sessionConfig: SessionConfig, addToPool: Boolean = false): Boolean = wrapBlockingSshCall {
    LOG.debug("Checking that can authenticate $userName@$host:$port")
    when (sessionConfig.sshBackendLibrary) {
      SshBackendLibrary.SSHJ -> {
        val factory = try {
          connectInBackground(sessionConfig)
        }
        catch (e: AuthFailSshTransportException) {
          null
        }
        if (factory != null) {
          if (addToPool) {
            // tryLock avoids blocking on a busy pool; when the lock is held, the handoff runs on
            // the executor, where addSessionIfEmpty waits for it. The lock is reentrant, so the
            // nested withLock succeeds here.
            if (serveLock.tryLock()) {
              try {
                addSessionIfEmpty(factory)
              }
              finally {
                serveLock.unlock()
              }
            }
            else ProcessIOExecutorService.INSTANCE.execute { addSessionIfEmpty(factory) }
          }
          else {
            dropSession(factory)
          }
        }
        return@wrapBlockingSshCall factory != null
      }
    }
  }

  /**
   * Pools the trial session only if no other session is pooled; with one pooled session, the new
   * one is disconnected on the executor.
   */
  private fun addSessionIfEmpty(factory: SshSessionChannelFactory) {
    val notPooled = serveLock.withLock {
      if(sessionFactories.isEmpty()) {
        sessionFactories.add(factory)
        false
      } else {
        true
      }
    }
    if (notPooled) ProcessIOExecutorService.INSTANCE.execute { disconnectQuietly(factory) }
  }

  /** Takes [factory] off the sessions that dispose closes, and disconnects it. */
  private fun dropSession(factory: SshSessionChannelFactory) {
    disposeLock.withLock { allSessions.remove(factory) }
    disconnectQuietly(factory)
  }

  /**
   * Logs and swallows any Throwable from disconnect, so pruning and trial cleanup go on.
   */
  private fun disconnectQuietly(factory: SshSessionChannelFactory) {
    try {
      factory.disconnect()
    }
    catch (t: Throwable) {
      LOG.info("Error on disconnection while checked if can authenticate. Unlikely it's sufficient.", t)
    }
  }

  /**
   * Rechecks disposal under disposeLock before pooling, since dispose may have run during the
   * connect; port forwardings are applied only after pooling.
   */
  private fun createSession(sessionConfig: SessionConfig): SshSessionChannelFactory = wrapBlockingSshCall {
    LOG.debug("Establishing new SSH session to $userName@$host:$port")
    return@wrapBlockingSshCall when (sessionConfig.sshBackendLibrary) {
      SshBackendLibrary.SSHJ -> {
        val sshSession = connectInBackground(sessionConfig)

        LOG.debug("SSH session @${Integer.toHexString(sshSession.hashCode())} established to $userName@$host:$port")
        disposeLock.withLock {
          checkNotDisposed()
          sessionFactories.add(sshSession)
        }
        // the LocalForward and RemoteForward lines of the config
        sshSession.applyPortForwardings()
        return@wrapBlockingSshCall sshSession
      }
    }
  }

  private fun connectInBackground(sessionConfig: SessionConfig): SshSessionChannelFactory {
    // The title passed here names the configured user and host.
    return wrapBlockingSshCall(SshBundle.message("ssh.connecting.to.background.task.title", sessionConfig.connectionConfig.user, sessionConfig.connectionConfig.host)) {
      createSshjSession(sessionConfig)
    }
  }

  private fun createSshjSession(sessionConfig: SessionConfig): SshSessionChannelFactory {
    // Falls back to an EmptyProgressIndicator when the config has none, then wraps it in a fresh
    // object so each attempt is its own entry in the set that dispose cancels.
    val connectionIndicator = sessionConfig.progressIndicator ?: EmptyProgressIndicator()
    val progressIndicatorForConnection = object : DelegatingProgressIndicator(connectionIndicator) {}
    progressIndicatorOfInstantiatingConnections.add(progressIndicatorForConnection)
    // Recording in allSessions rechecks disposal under disposeLock, so a session finished after
    // dispose throws instead of being recorded.
    return setUpSessionForSshj(sessionConfig, progressIndicatorForConnection).also { connection ->
      disposeLock.withLock {
        checkNotDisposed()
        allSessions.add(connection)
      }
    }
  }

  fun dispose() {
    // Idempotent because the flag is tested and set under disposeLock. toList snapshots the
    // concurrent set before cancelling pending attempts, then every recorded session is
    // disconnected and forgotten.
    disposeLock.withLock {
      if (disposed) return
      disposed = true
      LOG.debug("Disconnecting SSH sessions to $userName@$host:$port")
      progressIndicatorOfInstantiatingConnections.toList().forEach { it.cancel() }
      allSessions.forEach {
        it.disconnect()
      }
      allSessions.clear()
    }
  }

  private fun checkNotDisposed() {
    if (disposed) {
      throw IllegalStateException("SSH connection to $userName@$host:$port disposed")
    }
  }

  // Polls the lock so that disposal and cancellation are noticed while waiting.
  private inline fun <T> withServeLock(indicator: ProgressIndicator?, handler: () -> T): T {
    // For example, if another thread holds the lock for 1.2 seconds, two 500 ms timeouts each run
    // the disposal and cancel checks before the third attempt gets it. Being inline lets handler
    // bodies use return@wrapBlockingSshCall.
    while (!serveLock.tryLock(500L, TimeUnit.MILLISECONDS)) {
      checkNotDisposed()
      indicator?.checkCanceled()
    }
    try {
      return handler()
    }
    finally {
      serveLock.unlock()
    }
  }

  companion object {
    private val LOG = Logger.getInstance(SshConnection::class.java)
  }
}
