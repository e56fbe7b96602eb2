/*
 * Formats the duplicate inspection's localized messages, filling placeholders such as {0} from
 * params.
 */
package com.jetbrains.clones.configuration

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.DuplicatesBundle"

object DuplicatesBundle {
  /**
   * A key absent from the bundle throws MissingResourceException.
   */
  @JvmStatic
  fun getMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String =
    MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
}
