/*
 * Queues SSH password requests per user, host and port, and answers them on the event dispatch
 * thread. Answers come through one login dialog at a time or, where balloons are supported and no
 * modal dialog is open, through a notification that opens the dialog on demand. handleRequest
 * posts its request to the UI thread, then blocks its own thread on the request's latch until a
 * result is set. On the UI thread, showNextRequest picks a pending connection and
 * initAndShowCurrentDialog opens it. A Request.Done closes the dialog, drops that connection's
 * queue and moves to the next one. Connections marked as ignored fail at once until restart.
 */
package com.intellij.ssh.ui

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction.createSimple
import com.intellij.notification.NotificationAction.createSimpleExpiring
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.ui.SshPasswordPrompt.Request
import com.intellij.ssh.ui.SshPasswordPrompt.UserHostPort
import com.intellij.util.containers.ContainerUtil
import java.util.ArrayDeque
import java.util.Deque
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

private val LOG = logger<UISshPasswordPrompt>()

class UISshPasswordPrompt : SshPasswordPrompt {

  // Insertion-ordered, so showNextRequest serves connections in the order their first request
  // arrived. Every access shown here runs on the dispatch thread.
  val requests = LinkedHashMap<UserHostPort, Deque<Request>>()
  // Connection whose dialog is active; null lets showNextRequest choose a new connection.
  @Volatile var currentUserHostPort: UserHostPort? = null
  @Volatile internal var currentDialog: SshLoginDialog? = null
  // Concurrent because handleRequest reads it on the caller's thread while UI callbacks add to it.
  private val ignoredConnections: MutableSet<UserHostPort> = ContainerUtil.newConcurrentSet()

  init {
    ApplicationManager.getApplication().messageBus.connect().run {
      // Appends a Done marker to the connection's queue so its dialog closes once the marker is
      // reached; connections with no queue are left alone.
      subscribe(SshConnectionStateListener.AUTH_TOPIC, SshConnectionStateListener { user, host, port ->
        invokeLater(ModalityState.any()) {
          val userHostPort = UserHostPort(user, host, port)
          val requestsPerConnection = requests[userHostPort]
          if (requestsPerConnection != null) {
            requestsPerConnection.add(Request.Done(userHostPort))
            showNextRequest()
          }
        }
      })
      subscribe(SshConnectionService.TOPIC, object : SshConnectionService.Listener {
        override fun sessionOrChannelRequested(userName: String, host: String, port: Int) {
          invokeLater(ModalityState.any()) {
            val userHostPort = UserHostPort(userName, host, port)
            // Starts a dialog only when none is open and no modal dialog is showing, so a request
            // left waiting behind a balloon is shown when the same connection is requested again.
            if (currentDialog == null && currentUserHostPort == null && isNotNonModal()) {
              requests[userHostPort]?.poll()?.let {
                currentUserHostPort = userHostPort
                initAndShowCurrentDialog(it)
              }
            }
          }
        }
      })
    }
  }

  override fun handleRequest(project: Project?, request: Request): String? {
    if (request.userHostPort in ignoredConnections) {
      LOG.info("Ignoring $request which credentials were marked as ignored until restart")
      throw AuthFailSshTransportException("Still ignoring ${request.userHostPort} until IDE restart")
    }
    // Uses the dialog directly if balloons are unsupported or a modal dialog is already open;
    // otherwise the balloon's enter-password action calls showNextRequest later.
    val showInlineDialog = !service<SshUiExtensions>().doesSupportShowingBalloons() || isNotNonModal()
    invokeLater(ModalityState.any()) {
      requests.getOrPut(request.userHostPort) { ArrayDeque<Request>() }.add(request)
      if (showInlineDialog) {
        showNextRequest()
      } else {
        showBalloon(request, ::showNextRequest)
      }
    }
    // Waits in half-second slices so that a cancelled progress indicator ends the wait, instead of
    // blocking until the prompt is answered. The cancelled request then leaves the queue and dialog.
    try {
      while (!request.latch.await(500, TimeUnit.MILLISECONDS)) {
        request.progressIndicator?.checkCanceled()
      }
    }
    catch (e: ProcessCanceledException) {
      cancelRequest(request)
      throw e
    }

    // A null result means cancelled, by the dialog or by cancelAndIgnore, and throws; an empty
    // string means skipped and returns null; any other string is the password.
    val result = request.result.get()

    if (result == null) {
      cancelRequest(request)
      LOG.info("Password request is cancelled: $request")
      throw AuthFailSshTransportException("Cancelled by user")
    }
    if (result == "") {
      LOG.info("Password request is skipped: $request")
      return null
    }
    LOG.debug("Provided a password: $request")
    return result
  }

  // The Done goes through updateDialog, which closes the current dialog, discards every queued
  // request for this connection and then serves the next connection.
  private fun cancelRequest(request: Request) {
    SwingUtilities.invokeLater {
      updateDialog(Request.Done(request.userHostPort))
    }
  }

  // True while a modal dialog is shown, so a balloon would not be noticed
  fun isNotNonModal(): Boolean =
    invokeAndWaitIfNeeded(ModalityState.any()) {
      ModalityState.current() != ModalityState.NON_MODAL
    }

  // With no active connection, opens a dialog for the first connection in map order whose queue is
  // non-empty. Otherwise it passes the next queued request of the active connection into the open
  // dialog, and does nothing if that queue is empty.
  fun showNextRequest() {
    ApplicationManager.getApplication().assertIsDispatchThread()

    if (currentUserHostPort == null) {
      requests.entries
        .firstOrNull { it.value.isNotEmpty() }
        ?.let {
          val request = it.value.poll()

          currentUserHostPort = it.key
          initAndShowCurrentDialog(request)
        }
    } else {
      requests[currentUserHostPort]?.poll()?.let { request ->
        updateDialog(request)
      }
    }
  }

  private fun updateDialog(request: Request) {
    ApplicationManager.getApplication().assertIsDispatchThread()

    // currentUserHostPort is cleared before the recursive showNextRequest so that it chooses a new
    // connection instead of polling the queue just removed.
    if (request is Request.Done) {
      currentDialog?.close(0)
      currentDialog = null
      requests.remove(request.userHostPort)
      currentUserHostPort = null
      showNextRequest()
    } else {
      // Non-Done requests reuse the open dialog, e.g. a second prompt for the same host after a
      // wrong password.
      currentDialog?.repaintOnRequest(request)
    }
  }

  fun initAndShowCurrentDialog(request: Request) {
    ApplicationManager.getApplication().assertIsDispatchThread()
    // A connection whose login has ended before its dialog was shown needs none.
    if (request is Request.Done) {
      updateDialog(request)
      return
    }

    LOG.debug("Showing password prompt dialog for $request")

    val userHostPort = request.userHostPort
    // The dialog's callback marks the connection as ignored, so later handleRequest calls for it
    // throw at once.
    currentDialog = SshLoginDialog(null, userHostPort) {
      ignoreUntilRestart(userHostPort)
    }
    val dialog = currentDialog!!
    dialog.repaintOnRequest(request)
    dialog.show()
  }

  private fun showBalloon(request: Request, dialog: () -> Unit) {
    val notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("SSH Connections")
    val userHostPort = request.userHostPort
    val notification = Notification(notificationGroup.displayId,
                                    SshBundle.message("ssh.connection.notification.title", userHostPort.user, "${userHostPort.host}:${userHostPort.port}"),
                                    SshBundle.message("ssh.connection.prompt.message"),
                                    NotificationType.WARNING)
      .setCollapseDirection(Notification.CollapseActionsDirection.KEEP_LEFTMOST)
      .setDropDownText(SshBundle.message("ssh.connection.notification.more.actions"))
      .addAction(createSimpleExpiring(SshBundle.message("ssh.connection.notification.enter.password")) { dialog() })
    // The ignore action is offered only when the extension allows it.
    if (service<SshUiExtensions>().allowIgnoreLoginUntilRestart()) {
      notification.addAction(createSimpleExpiring(SshBundle.message("ssh.connection.ignore.until.restart")) {
        cancelAndIgnore(request)
      })
    }

    notification.addAction(createSimple(SshBundle.message("ssh.connection.notification.manage.ssh.configurations")) {
      SshUIUtil.manageSshConfiguration()
    })

    LOG.debug("Showing password prompt balloon for $request")
    // Posted to a later UI-thread turn, so the balloon appears after the current callback
    // finishes.
    invokeLater {
      notification.notify(null)
    }
  }

  private fun cancelAndIgnore(request: Request) {
    ignoreUntilRestart(request.userHostPort)
    // Setting null and then releasing the latch wakes handleRequest, which treats null as a
    // cancel, posts Done and throws.
    request.result.set(null)
    request.latch.countDown()
  }

  private fun ignoreUntilRestart(userHostPort: UserHostPort) {
    LOG.info("$userHostPort is marked as ignored until restart. Will not ask any password for the server anymore.")
    ignoredConnections.add(userHostPort)
  }
}
