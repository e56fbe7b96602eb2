// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application

fun <T> invokeAndWaitIfNeeded(modalityState: ModalityState? = null, runnable: () -> T): T {
  var result: Result<T>? = null
  ApplicationManager.getApplication().invokeAndWait({ result = runCatching(runnable) }, modalityState ?: ModalityState.defaultModalityState())
  return result!!.getOrThrow()
}

/** Runs [runnable] on the event thread later; modal dialogs dispatch it too. */
fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) = javax.swing.SwingUtilities.invokeLater(runnable)
