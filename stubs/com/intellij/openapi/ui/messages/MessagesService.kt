// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui.messages

import javax.swing.Icon
import javax.swing.JOptionPane

/** Message dialogs as plain Swing option panes. */
open class MessagesService {
  /** Returns the index of the chosen option, or -1 when the dialog was closed. */
  fun showMessageDialog(message: String?, title: String?, options: Array<String>, defaultOptionIndex: Int = 0,
                        focusedOptionIndex: Int = -1, icon: Icon? = null): Int {
    return JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, icon,
                                        options, options.getOrNull(if (focusedOptionIndex >= 0) focusedOptionIndex else defaultOptionIndex))
  }

  companion object {
    private val instance = MessagesService()

    @JvmStatic
    fun getInstance(): MessagesService = instance
  }
}
