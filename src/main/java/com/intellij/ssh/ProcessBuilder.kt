/*
 * Gathers options for running a command line over an SSH connection, then starts it as a process.
 * The with* setters return the same builder so they can be chained before start, which reads
 * whatever values were set last. By default it changes directory and allocates a pty.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.process.SshExecProcess

class ProcessBuilder internal constructor(
  private val connectionBuilder: ConnectionBuilder,
  private val commandLine: GeneralCommandLine,
) {
  private var changeDir: Boolean = true
  private var sudoBundle: SudoBundle? = null
  private var allocatePty: Boolean = true

  fun withChangeDir(value: Boolean): ProcessBuilder = also { changeDir = value }

  fun withSudo(value: Boolean, passwordProvider: PasswordStringProvider?): ProcessBuilder {
    sudoBundle =
      if (value) {
        // Enabling sudo without a password provider throws IllegalStateException, and each enable
        // creates a new random RunViaSudoInfo.
        checkNotNull(passwordProvider) { "Password provider can't be null when sudo is required" }
        SudoBundle(RunViaSudoInfo.random(), passwordProvider)
      }
      else {
        null
      }
    return this
  }

  fun withAllocatePty(value: Boolean): ProcessBuilder = also { allocatePty = value }

  @JvmOverloads
  @Throws(SshException::class)
  fun start(timeoutInSeconds: Int = 0): SshExecProcess {
    // The property is copied to a local so the null check below can smart-cast the mutable
    // property.
    val sudoBundle = sudoBundle
    val execBuilder = connectionBuilder.toExecBuilder(
      commandLine,
      changeDir,
      sudoBundle?.runViaSudoInfo,
      allocatePty,
    )
    if (sudoBundle != null) {
      // Only with sudo is the exec channel wrapped, using the bundle's info and password provider.
      execBuilder.withExecChannelWrapperFactory(SudoChannelWrapperFactory(sudoBundle))
    }
    return execBuilder.execute(
      timeoutInSeconds,
      commandLine.isRedirectErrorStream,
    )
  }

  internal data class SudoBundle(
    val runViaSudoInfo: RunViaSudoInfo,
    val passwordProvider: PasswordStringProvider,
  )
}
