/*
 * Fetches a localized message by key and fills its {0}-style placeholders through MessageFormat.
 */
package com.intellij.ssh

import java.text.MessageFormat
import java.util.ResourceBundle

object SshBundle {
  private const val BUNDLE = "messages.SshBundle"

  @JvmStatic
  fun message(key: String, vararg params: Any?): String =
    MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
}
