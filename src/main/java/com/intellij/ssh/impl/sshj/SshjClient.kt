package com.intellij.ssh.impl.sshj

import net.schmizz.keepalive.KeepAlive
import net.schmizz.keepalive.KeepAliveProvider
import net.schmizz.keepalive.KeepAliveRunner
import net.schmizz.sshj.Config
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.LoggerFactory
import net.schmizz.sshj.common.Message
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.connection.ConnectionImpl
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.transport.Transport
import org.slf4j.Logger
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger
import org.slf4j.helpers.MessageFormatter

/** The sshj client that sessions use. */
class PlatformSSHClient(config: Config) : SSHClient(config)

/**
 * Refuses [channel], which the server opened, with a whole SSH_MSG_CHANNEL_OPEN_FAILURE: sshj's `reject` leaves out the
 * language tag, and OpenSSH drops the connection over such a message.
 */
fun rejectForwardedChannel(transport: Transport, channel: Channel.Forwarded, reason: OpenFailException.Reason, message: String) {
  transport.write(SSHPacket(Message.CHANNEL_OPEN_FAILURE).putUInt32FromInt(channel.recipient).putUInt32(reason.code.toLong())
                    .putString(message).putString(""))
}

/** Sends keep-alive requests every [intervalSec] seconds; after [countMax] unanswered ones the connection drops. */
class ConfigurableKeepAliveProvider(private val name: String, private val intervalSec: Int, private val countMax: Int) : KeepAliveProvider() {
  override fun provide(connection: ConnectionImpl): KeepAlive = (KEEP_ALIVE.provide(connection) as KeepAliveRunner).also {
    it.name = name
    it.isDaemon = true
    it.keepAliveInterval = intervalSec
    it.maxAliveCount = countMax
  }
}

/** A keep-alive with interval 0, which sshj never starts. */
class DisabledKeepAliveProvider : KeepAliveProvider() {
  override fun provide(connection: ConnectionImpl): KeepAlive = KEEP_ALIVE.provide(connection).also { it.keepAliveInterval = 0 }
}

/** sshj's log goes to [SSHJ_LOG] one level lower: errors and warnings as info, info as debug, the rest as trace. */
class DimmedLogger(private val loggerName: String) : LegacyAbstractLogger() {
  override fun getName(): String = loggerName

  override fun isTraceEnabled(): Boolean = SSHJ_LOG.isTraceEnabled

  override fun isDebugEnabled(): Boolean = SSHJ_LOG.isTraceEnabled

  override fun isInfoEnabled(): Boolean = SSHJ_LOG.isDebugEnabled

  override fun isWarnEnabled(): Boolean = true

  override fun isErrorEnabled(): Boolean = true

  override fun getFullyQualifiedCallerName(): String? = null

  override fun handleNormalizedLoggingCall(level: Level, marker: org.slf4j.Marker?, messagePattern: String?, arguments: Array<out Any?>?,
                                           throwable: Throwable?) {
    val message = "[$loggerName] " + MessageFormatter.basicArrayFormat(messagePattern, arguments)
    when (level) {
      Level.ERROR, Level.WARN -> if (throwable != null) SSHJ_LOG.info(message, throwable) else SSHJ_LOG.info(message)
      Level.INFO -> SSHJ_LOG.debug(message, throwable)
      Level.DEBUG, Level.TRACE -> if (SSHJ_LOG.isTraceEnabled) SSHJ_LOG.trace(message)
    }
  }

  object Factory : LoggerFactory {
    override fun getLogger(name: String): Logger = DimmedLogger(name)

    override fun getLogger(clazz: Class<*>): Logger = DimmedLogger(clazz.simpleName)
  }
}
