/*
 * Bridges one local socket to one SSH channel. singleTunnelBroker gets a socket, then a channel,
 * sizes the socket buffers from the channel's packet sizes and hands both to runTunnelCopiers.
 * That function starts two daemon threads, each running copyStream in one direction and posting
 * its thread and result to a shared queue, where successMarker means a normal finish. The broker
 * waits for both results or stops at the first failure, interrupts the copiers, closes channel and
 * socket, and joins the threads recorded in the shared list. Errors matching
 * causedByConnectionLoss are logged at info level and count as success.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.openapi.application.ApplicationManager
import com.intellij.ssh.SshTunnelListener
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.escapeLikeStrace
import com.intellij.ssh.impl.sshj.channels.EofSendingOutputStream
import com.intellij.util.ExceptionUtil

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.ArrayBlockingQueue

import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport
import net.schmizz.sshj.transport.TransportException

internal val threadSocketExceptionHandler: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
  logCopierError(thread, e)
}

/**
 * One shared instance, compared by identity in runTunnelCopiers, so copyStream can report success
 * through a queue of non-null pairs.
 */
private val successMarker: IOException = IOException("<success singleton>")

fun singleTunnelBroker(
  brokerName: String,
  sshjTransport: Transport,
  socketSupplier: () -> Socket,
  channelSupplier: () -> Channel,
  soTimeout: Int = SO_TIMEOUT_MILLIS,
) {
  // runTunnelCopiers fills this list, so the finally block can join the copiers even when copying
  // stopped early through an error or exception.
  val threads: MutableList<Thread> = ArrayList()
  try {
    try {
      socketSupplier()
    }
    catch (e: SocketException) {
      SSHJ_LOG.warn("Error in `${Thread.currentThread().name}`", e)
      // A SocketException from the supplier is logged and becomes null, so the safe call skips the
      // whole tunnel and the broker returns normally.
      null
    }?.useAndLogCloseErrors { socket ->
      socket.soTimeout = soTimeout
      try {
        channelSupplier()
      }
      catch (e: IOException) {
        // Listeners hear of every channel-opening IOException, before it is either swallowed or
        // rethrown.
        ApplicationManager.getApplication().messageBus.syncPublisher(SshTunnelListener.TOPIC).onError(socket.localPort, e)
        when {
          // A lost connection is not treated as an error: the broker just finishes
          e.causedByConnectionLoss -> {
            SSHJ_LOG.info("Error in `${Thread.currentThread().name}`: ${e.javaClass.name}: ${e.message}")
            null
          }
          else -> throw e
        }
      }?.useAndLogCloseErrors { channel ->
        socket.sendBufferSize = channel.localMaxPacketSize
        socket.receiveBufferSize = channel.remoteMaxPacketSize
        runTunnelCopiers(threads, socket, channel, sshjTransport, brokerName)
      }
    }
  }
  finally {
    // This runs after the copiers were interrupted and the channel and socket closed, so each
    // copier has had its stop signal before the broker waits on it.
    threads.forEach(Thread::join)
    SSHJ_LOG.debug("Finished ${Thread.currentThread().name}")
  }
}

/**
 * Like [use], but errors raised while closing are logged instead of being thrown.
 */
private inline fun <T : Closeable> T.useAndLogCloseErrors(handler: (T) -> Unit) {
  try {
    handler(this)
  }
  finally {
    try {
      // close runs even when the handler threw, and a failing close is only logged, so it never
      // replaces the handler's exception.
      close()
    }
    catch (e: Throwable) {
      if (e is IOException && e.causedByConnectionLoss) {
        SSHJ_LOG.info("Error from ${Thread.currentThread().name} while was closing $this", e)
      }
      else {
        SSHJ_LOG.error("Error from ${Thread.currentThread().name}", e)
      }
    }
  }
}

private fun copyStream(input: InputStream, output: OutputStream): IOException {
  return try {
    input.use {
      output.use {
        val buffer = ByteArray(8192)
        var bytesRead = readOrZero(input, buffer)
        // The loop ends on -1 (end of stream) or on interruption. After a socket read times out,
        // bytesRead is 0, a zero-length write happens, and the loop checks the flag again.
        while (bytesRead >= 0 && !Thread.currentThread().isInterrupted) {
          if (SSHJ_LOG.isTraceEnabled) {
            SSHJ_LOG.trace("Copier: $input -> $output: `${buffer.escapeLikeStrace(length = bytesRead)}`")
          }
          output.write(buffer, 0, bytesRead)
          // Flushing only when nothing more is buffered batches a burst of reads into one flush
          // but still delivers the last chunk at once.
          if (input.available() == 0) {
            output.flush()
          }
          bytesRead = readOrZero(input, buffer)
        }
        successMarker
      }
    }
  }
  catch (e: IOException) {
    if (e.causedByConnectionLoss) {
      SSHJ_LOG.info("Error from ${Thread.currentThread().name}: ${e.javaClass.name}: ${e.message}")
      successMarker
    }
    else {
      e
    }
  }
  catch (e: Throwable) {
    // Non-IO throwables are wrapped, so every outcome goes to the result queue rather than to the
    // uncaught-exception handler.
    IOException(e)
  }
  finally {
    SSHJ_LOG.debug("Finished ${Thread.currentThread().name}")
  }
}

/**
 * When the chain holds no TransportException, the message is null and both string comparisons are
 * false.
 */
val IOException.causedByConnectionLoss: Boolean
  get() =
    ExceptionUtil.causedBy(this, SocketException::class.java) ||
    this is ConnectionException ||
    ExceptionUtil.findCause(this, TransportException::class.java)?.message.let {
      it == "Broken transport; encountered EOF" || it == "Stream Closed"
    } ||
    message == "Stream closed."

private fun readOrZero(input: InputStream, buffer: ByteArray): Int = try {
  input.read(buffer)
}
catch (e: SocketTimeoutException) {
  // should be time for a graceful shutdown check
  0
}

private fun logCopierError(thread: Thread, e: Throwable) {
  if (e is IOException && e.causedByConnectionLoss) {
    SSHJ_LOG.info("Error from `${thread.name}``: ${e.javaClass.name}: ${e.message}")
  }
  else {
    SSHJ_LOG.error("Error from `${thread.name}`", e)
  }
}

private fun copyLocalToRemote(
  socket: Socket,
  sshjTransport: Transport,
  channel: Channel,
  resultQueue: ArrayBlockingQueue<Pair<Thread, IOException>>,
) {
  val inputStream = ShutdowningSocketInputStream(socket)
  val outputStream = EofSendingOutputStream(sshjTransport, channel, channel.outputStream)
  val e = copyStream(inputStream, outputStream)
  // Each copier adds exactly one entry, so the queue, sized to two, never overflows.
  resultQueue.add(Thread.currentThread() to e)
}

private fun copyRemoteToLocal(
  channel: Channel,
  socket: Socket,
  resultQueue: ArrayBlockingQueue<Pair<Thread, IOException>>,
) {
  val e = copyStream(
    channel.inputStream,
    ShutdowningSocketOutputStream(socket),
  )
  resultQueue.add(Thread.currentThread() to e)
}

private fun runTunnelCopiers(
  threads: MutableList<Thread>,
  socket: Socket,
  channel: Channel,
  sshjTransport: Transport,
  brokerName: String,
) {
  try {
    val threadCount = 2
    val copierResults = ArrayBlockingQueue<Pair<Thread, IOException>>(threadCount)

    threads += Thread {
      copyLocalToRemote(socket, sshjTransport, channel, copierResults)
    }.also {
      it.name = "$brokerName: local to remote copier"
      it.isDaemon = true
      it.uncaughtExceptionHandler = threadSocketExceptionHandler
    }
    threads += Thread {
      copyRemoteToLocal(channel, socket, copierResults)
    }.also {
      it.name = "$brokerName: remote to local copier"
      it.isDaemon = true
      it.uncaughtExceptionHandler = threadSocketExceptionHandler
    }
    // Both threads are in the caller's list before either starts, so the caller's finally can join
    // them.
    threads.forEach(Thread::start)

    repeat(threadCount) {
      // take blocks until a copier reports. The first real error returns at once, and the finally
      // block interrupts the other copier. A connection loss counts as success, so the loop then
      // waits for the second copier.
      val (threadWithError, error) = copierResults.take()
      if (error !== successMarker) {
        SSHJ_LOG.error("Error from ${threadWithError.name}", error)
        return
      }
    }
  }
  catch (e: InterruptedException) {
    // The wait ends here, and by then the interrupt flag has been cleared, which the assertion
    // checks.
    assert(!Thread.currentThread().isInterrupted)
  }
  finally {
    threads.forEach(Thread::interrupt)
  }
}

/**
 * This is the longest time a socket read blocks before a copier checks again whether it was
 * interrupted.
 */
private const val SO_TIMEOUT_MILLIS = 20_000
