/*
 * Subclasses decide which files form a language and supply its default inspection configuration
 * and settings panel, while the index settings are looked up by language name.
 */
package com.jetbrains.clones.languagescope

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.configuration.CommonDuplicateSettings
import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration
import com.jetbrains.clones.configuration.DuplicateLanguageState
import javax.swing.JComponent

/** The files of one language that are compared with each other, and the language's settings. */
abstract class DuplicateScope(val languageName: String) {
  /**
   * Read anew from the shared settings on each access, so nothing is cached here.
   */
  val indexConfiguration: DuplicateLanguageState
    get() = CommonDuplicateSettings.getInstance().getLanguageState(languageName)

  abstract fun accepts(file: VirtualFile): Boolean

  abstract fun createDefaultConfiguration(): DuplicateInspectionConfiguration

  abstract fun createConfigurationPanel(configuration: DuplicateInspectionConfiguration): JComponent
}
