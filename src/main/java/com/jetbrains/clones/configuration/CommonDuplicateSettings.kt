/*
 * An application service that keeps DuplicateLanguageState per language; the platform calls
 * getState to save it and loadState to restore it.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service

/** The application's per-language index settings; its saved state leaves out the languages at their defaults. */
@Service
class CommonDuplicateSettings : PersistentStateComponent<CommonDuplicateState> {
  private var settings = CommonDuplicateState()

  /**
   * A language not yet known is registered here, so the returned object is the one the settings
   * keep.
   */
  fun getLanguageState(language: String): DuplicateLanguageState = settings.getOrRegisterLanguage(language)

  override fun getState(): CommonDuplicateState = settings.getStateWithoutDefaults()

  override fun loadState(state: CommonDuplicateState) {
    // The loaded object replaces the whole settings, so states handed out earlier are no longer
    // consulted.
    settings = state
  }

  companion object {
    @JvmStatic
    fun getInstance(): CommonDuplicateSettings = ApplicationManager.getApplication().getService(CommonDuplicateSettings::class.java)
  }
}
