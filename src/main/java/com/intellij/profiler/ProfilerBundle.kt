/*
 * Formats profiler messages from one resource bundle, keyed by property name.
 */
package com.intellij.profiler

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.ProfilerBundle"

fun profilerMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
  val pattern = ResourceBundle.getBundle(BUNDLE).getString(key)
  // With no params the pattern is returned as written, skipping MessageFormat's quote and brace
  // handling.
  return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
}
