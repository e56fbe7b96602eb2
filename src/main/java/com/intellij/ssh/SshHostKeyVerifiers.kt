package com.intellij.ssh

import com.intellij.remote.StrictHostKeyChecking
import java.io.File

/** How a session checks the server's host key. */
sealed class SshHostKeyVerifier

/** Accepts every host key. */
data object PromiscuousSshHostKeyVerifier : SshHostKeyVerifier()

/** Checks keys against [knownHostsFiles] as OpenSSH does; questions go to dialogs only when [allowPrompt]. */
data class OpenSshLikeHostKeyVerifier(
  val knownHostsFiles: List<File>,
  val strictHostKeyChecking: StrictHostKeyChecking,
  val hashKnownHosts: Boolean,
  val allowPrompt: Boolean = true,
) : SshHostKeyVerifier() {
  fun acceptUnknownHostKey(hostName: String, keyType: String, fingerprint: String, knownHostsFilePath: String): Boolean =
    if (allowPrompt) defaultAcceptUnknownHostKey(hostName, keyType, fingerprint, knownHostsFilePath)
    else com.intellij.ssh.acceptUnknownHostKey(hostName, keyType, fingerprint, knownHostsFilePath)

  fun acceptChangedHostKey(hostName: String, keyType: String, fingerprint: String, knownHostsFilePath: String): Boolean =
    if (allowPrompt) defaultAcceptChangedHostKey(hostName, keyType, fingerprint, knownHostsFilePath)
    else com.intellij.ssh.acceptChangedHostKey(hostName, keyType, fingerprint, knownHostsFilePath)
}
