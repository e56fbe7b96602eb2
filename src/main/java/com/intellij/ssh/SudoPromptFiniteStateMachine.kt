/*
 * Reads the start of a sudo command's output and recognises the password prompt, the retry message
 * and the success boundary, answering each prompt with a password from the provider. It stops at
 * success, at end of stream, or at a byte after a password that fits no expected pattern (output before
 * the first prompt, such as sudo's lecture, is skipped). All reads go through a
 * PrependingInputStream, and unconsumed bytes are pushed back into it. The result hands that
 * stream on, so later readers see the output that follows the boundary.
 */
package com.intellij.ssh

import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max
import kotlin.math.min

class SudoPromptFiniteStateMachine(
  val outputStream: OutputStream,
  inputStream: InputStream,
  private val hasPty: Boolean,
  runViaSudoInfo: RunViaSudoInfo,
  private val passwordProvider: PasswordStringProvider,
) {
  private enum class State {
    MaybeAskPassword,
    MaybeTryAgain,
    Success,
    Terminated,
  }

  private val sudoPromptBytes = runViaSudoInfo.sudoPrompt.toByteArray(Charsets.US_ASCII)
  private val successBoundaryBytes = runViaSudoInfo.successBoundary.toByteArray(Charsets.US_ASCII)

  /**
   * At first either the password prompt or, when no password is needed, the success boundary may
   * appear.
   */
  private var state = State.MaybeAskPassword

  private val prependingInputStream: PrependingInputStream = PrependingInputStream(inputStream)
  /**
   * The buffer is sized to the longest of the three patterns, so any full match fits in it.
   */
  private val readBuffer = ByteArray(sudoPromptBytes.size.coerceAtLeast(successBoundaryBytes.size.coerceAtLeast(TRY_AGAIN.size)))
  private var readBufferSize = 0

  fun doWork(): SudoPromptFiniteStateMachineResult {
    // This tells the provider that it is asking again after a rejected password.
    var lastPasswordWasWrong = false

    loop@ while (state != State.Success && state != State.Terminated) {
      assert(readBufferSize < readBuffer.size) {
        "$readBufferSize < ${readBuffer.size}"
      }
      // Reading at least one byte blocks until data arrives, but no more than is available or
      // still fits. For example, with 5 of 20 bytes held and 100 available, at most 15 are read.
      val byteNum = prependingInputStream.read(readBuffer, readBufferSize,
                                               min(max(1, prependingInputStream.available()), readBuffer.size - readBufferSize))
      if (byteNum < 0) {
        state = State.Terminated
        continue@loop
      }
      readBufferSize += byteNum
      when (state) {
        State.MaybeAskPassword -> {
          // Output before the first prompt (sudo's lecture, a PAM banner) is skipped.
          matchCases(skipLeadingBytes = !lastPasswordWasWrong,
            sudoPromptBytes to {
              val password = passwordProvider.provide(lastPasswordWasWrong)
              if (password != null) {
                val passwordBytes = (password + '\n').toByteArray(Charsets.UTF_8)
                outputStream.write(passwordBytes)
                outputStream.flush()
                // With a pty the line ending comes back as \r\n, which is consumed here; any other
                // byte throws.
                if (hasPty) {
                  expectByte('\r')
                  expectByte('\n')
                }
                State.MaybeTryAgain
              } else {
                // A null password ends the exchange as a failure.
                State.Terminated
              }
            },
            successBoundaryBytes to {
              if (hasPty) expectByte('\r')
              expectByte('\n')
              State.Success
            }
          )
        }
        State.MaybeTryAgain -> {
          matchCases(skipLeadingBytes = false,
            TRY_AGAIN to {
              passwordProvider.previousPasswordWasWrong()
              if (hasPty) expectByte('\r')
              expectByte('\n')
              lastPasswordWasWrong = true
              State.MaybeAskPassword
            },
            successBoundaryBytes to {
              if (hasPty) expectByte('\r')
              expectByte('\n')
              State.Success
            }
          )
        }
        // The loop condition already excludes these states.
        State.Success, State.Terminated -> throw IllegalStateException("Bug. This line should not be executed.")
      }
    }

    // Bytes still buffered, such as an unfinished partial match at end of stream, are returned to
    // the stream for the caller.
    pushBackReadBuffer()

    return SudoPromptFiniteStateMachineResult(state == State.Success, prependingInputStream)
  }

  // Terminates unless some case matches the buffered bytes fully or at least as a prefix; with skipLeadingBytes, drops
  // leading bytes until one does.
  private fun matchCases(skipLeadingBytes: Boolean, vararg cases: Pair<ByteArray, () -> State>) {
    // This is set when the buffer so far is a prefix of some pattern, which means more bytes are
    // needed.
    var isPartialMatch = false
    for (case in cases) {
      val matched = commonPrefixLength(readBuffer, case.first, readBufferSize)
      if (matched == case.first.size) {
        // The pattern bytes are dropped and the rest is pushed back, so that expectByte, which
        // reads the stream and not the buffer, sees them in order.
        readBufferSize -= case.first.size
        System.arraycopy(readBuffer, case.first.size, readBuffer, 0, readBufferSize)
        pushBackReadBuffer()

        state = case.second()
        return
      } else if (matched == readBufferSize) {
        isPartialMatch = true
      }
    }

    if (!isPartialMatch) {
      if (skipLeadingBytes) {
        System.arraycopy(readBuffer, 1, readBuffer, 0, --readBufferSize)
        matchCases(true, *cases)
      }
      else {
        state = State.Terminated
      }
    }
  }

  private fun commonPrefixLength(array1: ByteArray, array2: ByteArray, maxBytes: Int): Int {
    val maxMatchBytes = maxBytes.coerceAtMost(minOf(array1.size, array2.size))
    var matchBytes = 0

    while (matchBytes < maxMatchBytes && array1[matchBytes] == array2[matchBytes]) {
      matchBytes += 1
    }

    return matchBytes
  }

  private fun pushBackReadBuffer() {
    // Walking backwards while adding at the front keeps the order: buffer a,b,c becomes the prefix
    // a,b,c.
    while (--readBufferSize >= 0) {
      prependingInputStream.prefix.addFirst(readBuffer[readBufferSize])
    }

    readBufferSize = 0
  }

  private fun expectByte(b: Char) {
    // At end of stream read gives -1, which never equals '\r' or '\n', so this throws.
    val actualByte = prependingInputStream.read().toByte()
    if (actualByte != b.code.toByte()) {
      throw IllegalStateException("Expected byte ${b.code}, got byte ${actualByte.toInt()} ")
    }
  }
}
