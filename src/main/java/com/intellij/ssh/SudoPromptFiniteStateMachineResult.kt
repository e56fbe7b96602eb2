package com.intellij.ssh

import java.io.InputStream

/** What sudo prints after a wrong password; it runs with LANG=C, so the text is fixed. */
internal val TRY_AGAIN: ByteArray = "Sorry, try again.".toByteArray(Charsets.US_ASCII)

/** [inputStream] continues with the output that follows what the machine consumed. */
data class SudoPromptFiniteStateMachineResult(val success: Boolean, val inputStream: InputStream)
