/*
 * Keeps duplicate-detection state per language, keyed by language string, in a BaseState map that
 * is serialized with no wrapping tags around the property, keys or values. getOrRegisterLanguage
 * creates entries lazily, seeding each from a CommonDuplicateIndexConfiguration converted through
 * DuplicateLanguageState.convertFromOldSettings. getStateWithoutDefaults builds a trimmed state
 * for saving. Both methods lock on the languages map itself, so a lookup-and-insert never
 * interleaves with the iteration.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.xmlb.annotations.MapAnnotation
import com.intellij.util.xmlb.annotations.Property
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration

class CommonDuplicateState : BaseState() {

  @get:Property(surroundWithTag = false)
  @get:MapAnnotation(surroundWithTag = false, surroundKeyWithTag = false, surroundValueWithTag = false)
  val languages by map<String, DuplicateLanguageState>()

  companion object {
    private val logger = Logger.getInstance(CommonDuplicateSettings::class.java)
  }

  fun getOrRegisterLanguage(language: String): DuplicateLanguageState {
    synchronized(languages) {
      // getOrPut runs inside the lock, so two callers asking for the same new language get one
      // shared instance and do not each create their own.
      return languages.getOrPut(language) { createLanguageState(language) }
    }
  }

  private fun createLanguageState(language: String): DuplicateLanguageState {
    val configuration = CommonDuplicateIndexConfiguration(language)
    return DuplicateLanguageState.convertFromOldSettings(configuration)
  }

  /**
   * Returns a copy of this state with all elements with values equal to default values removed
   */
  fun getStateWithoutDefaults(): CommonDuplicateState {
    val clone = CommonDuplicateState()
    synchronized(languages) {
      for ((language, state) in languages) {
        // A null entry is logged and skipped rather than copied.
        if (state == null) {
          logger.warn("language settings must be @NonNull $language")
          continue
        }
        // Only non-default languages are kept, so a map whose languages all hold default values
        // yields a clone with an empty map.
        if (!state.isEqualToDefault()) {
          clone.languages[language] = state
        }
      }
      return clone
    }
  }
}
