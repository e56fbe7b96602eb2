/*
 * Application service for the X11 display name. A value set by tests takes priority; otherwise
 * DISPLAY is read from the environment on every access and replaced by an empty string when
 * verifyDisplay rejects it.
 */
package com.intellij.ssh

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import org.jetbrains.annotations.TestOnly

@Service
class X11DisplayNameGetter {
  companion object {
    @JvmStatic
    val instance: X11DisplayNameGetter
      get() {
        val serviceClass = X11DisplayNameGetter::class.java
        return ApplicationManager.getApplication().getService(serviceClass)
               ?: throw RuntimeException("Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})")
      }
  }

  var display: String
    @TestOnly
    set(value) {
      verifyDisplay(value)
      _display = value
    }
    get() = _display.ifEmpty { readDisplayFromEnv() }

  private var _display: String = ""

  private fun readDisplayFromEnv(): String =
    System.getenv("DISPLAY").orEmpty().also {
      try {
        verifyDisplay(it)
      } catch (e: IllegalArgumentException) {
        SSHJ_LOG.info(e)
        return ""
      }
    }
}
