package com.jetbrains.clones.configuration

import com.intellij.openapi.components.BaseState
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration

/** Whether a language's files are looked at for duplicates at all. */
class DuplicateLanguageState : BaseState() {
  var isEnabled by property(true)

  companion object {
    @JvmStatic
    fun convertFromOldSettings(configuration: CommonDuplicateIndexConfiguration): DuplicateLanguageState =
      DuplicateLanguageState().also { it.isEnabled = configuration.isEnabled }
  }
}
