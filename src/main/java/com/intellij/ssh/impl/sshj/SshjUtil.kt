package com.intellij.ssh.impl.sshj

import com.intellij.openapi.diagnostic.Logger

/** The log of the sshj-based SSH code. */
val SSHJ_LOG: Logger = Logger.getInstance("#com.intellij.ssh.impl.sshj")
