package com.intellij.ssh.ui

import com.intellij.util.messages.Topic

/** Told when an authentication to user@host:port has ended, with success or not. */
fun interface SshConnectionStateListener {
  fun authenticationFinished(user: String, host: String, port: Int)

  companion object {
    @JvmField
    val AUTH_TOPIC: Topic<SshConnectionStateListener> = Topic.create("SSH authentication", SshConnectionStateListener::class.java)
  }
}
