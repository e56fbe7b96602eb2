package com.jetbrains.clones.languagescope.common

/** The index settings of a language in their older form: a language is indexed unless turned off. */
class CommonDuplicateIndexConfiguration(val language: String) {
  var isEnabled: Boolean = true
}
