/*
 * Tries queued SSHJ auth methods in order until one fully or partly succeeds, and appends a short
 * trace of each try to the caller's StringBuilder. authenticate() takes methods from the head of
 * the queue and passes each to tryAuthenticate(). That method asks SSHJ's UserAuth, then puts the
 * method back at the tail of the queue (reusable group) or at the head (retry).
 */
package com.intellij.ssh.impl.sshj

import java.util.ArrayDeque
import java.util.IdentityHashMap
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.Service
import net.schmizz.sshj.userauth.UserAuth
import net.schmizz.sshj.userauth.UserAuthException
import net.schmizz.sshj.userauth.method.AuthMethod

internal class AuthMethodGroup(private val reusable: Boolean) {
  private val queue = ArrayDeque<AuthMethod>()
  /**
   * Identity-keyed record of the reusable methods tried since the last partial success. Example:
   * if A and B both fail, the queue goes from [A, B] to [B, A] and then to [A, B]; both are then
   * taken again as already tried, each counts as FAILURE, and the queue empties.
   */
  private val triedReusableMethods = IdentityHashMap<AuthMethod, Boolean>()

  fun add(authMethod: AuthMethod) {
    queue.add(authMethod)
  }

  fun authenticate(briefInfo: StringBuilder, sshClient: SSHClient, username: String): AuthResult {
    val userAuth = sshClient.userAuth
    val service = Service::class.java.cast(sshClient.connection)

    val timeoutMs = sshClient.transport.timeoutMs

    var result = AuthResult.WASTED
    // Stops on SUCCESS or PARTIAL_SUCCESS; WASTED is returned only if the queue was empty from the
    // start.
    while (queue.isNotEmpty() && result != AuthResult.SUCCESS && result != AuthResult.PARTIAL_SUCCESS) {
      val method = queue.removeFirst()
      if (triedReusableMethods.containsKey(method)) {
        result = AuthResult.FAILURE
        continue
      }

      briefInfo.append("\n  => ").append(method.descriptiveName).append(" (")

      // Only PlatformAuthPublickey methods are checked locally, and a key that fails the check is
      // never sent to the server; other methods get null and go straight to the server.
      val validity = (method as? PlatformAuthPublickey)?.checkValidity()
      result = when (validity) {
        PlatformAuthPublickey.ValidationResult.OK, null -> {
          tryAuthenticate(userAuth, username, service, method, timeoutMs, briefInfo)
        }
        PlatformAuthPublickey.ValidationResult.CORRUPTED,
        PlatformAuthPublickey.ValidationResult.EMPTY_PASSWORD,
        PlatformAuthPublickey.ValidationResult.WRONG_PASSPHRASE -> {
          briefInfo.append(validity.description)
          AuthResult.FAILURE
        }
      }

      briefInfo.append(")")
    }
    return result
  }

  private fun tryAuthenticate(
    userAuth: UserAuth,
    username: String,
    service: Service,
    method: AuthMethod,
    timeoutMs: Int,
    briefInfo: StringBuilder
  ): AuthResult {
    var result = AuthResult.FAILURE
    try {
      if (userAuth.authenticate(username, service, method, timeoutMs)) {
        briefInfo.append("success")
        result = AuthResult.SUCCESS
      }
      else {
        if (userAuth.hadPartialSuccess()) {
          briefInfo.append("partial success")
          // A partial success lets reusable methods already tried be tried again.
          triedReusableMethods.clear()
          result = AuthResult.PARTIAL_SUCCESS
        }
        else {
          briefInfo.append("failure")
        }
        briefInfo.append(", new auth methods allowed by the server: ").append(userAuth.allowedMethods.joinToString())
      }

      // The method is marked before it is re-queued, so when the loop reaches it again it is
      // skipped as a failure.
      if (reusable) {
        triedReusableMethods[method] = true
        queue.addLast(method)
      }
      else if (result != AuthResult.SUCCESS && method.shouldRetry()) {
        // add back for a retry
        queue.addFirst(method)
      }
    }
    catch (ex: UserAuthException) {
      // An auth exception counts as FAILURE and the method is not re-queued; any other throwable
      // is recorded in the trace and rethrown.
      SSHJ_LOG.warn("While was authenticating $method", ex)
      briefInfo.append("user auth exception: ").append(ex.message)
    }
    catch (e: Throwable) {
      briefInfo.append("exception: ").append(e.message)
      throw e
    }
    return result
  }

  enum class AuthResult {
    SUCCESS,
    PARTIAL_SUCCESS,
    FAILURE,

    // no auth method was tried because the queue was empty
    WASTED
  }
}
