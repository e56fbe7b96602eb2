/*
 * Provides scopes that match files by extension and have one editable setting, the minimal size,
 * which defaults to 50; the extension offers a Java scope for .java files and a Kotlin scope for
 * .kt and .kts files. The settings panel writes each valid edit straight into the configuration it
 * was given, so the caller sees changes as they are typed.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.layout.panel
import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import javax.swing.JComponent
import javax.swing.event.DocumentEvent

/** A language recognised by the extensions of its file names. */
class CommonDuplicateScope(languageName: String, private val extensions: Set<String>) : DuplicateScope(languageName) {
  /**
   * Matching uses set membership, so it is exact and case-sensitive; a file with no extension
   * matches none.
   */
  override fun accepts(file: VirtualFile): Boolean = !file.isDirectory && file.extension in extensions

  override fun createDefaultConfiguration(): DuplicateInspectionConfiguration = DuplicateInspectionConfiguration(DEFAULT_MIN_SIZE)

  /** The minimal size field: a valid value goes straight into the configuration. */
  override fun createConfigurationPanel(configuration: DuplicateInspectionConfiguration): JComponent {
    // Text that is not an integer counts as 0, so blank, zero, negative or non-numeric text gets
    // the error message, while " 12 " passes after trimming.
    val minSizeField = ValidatableField(configuration.minSize.toString(), 6) { text ->
      if ((text.trim().toIntOrNull() ?: 0) > 0) null else DuplicatesBundle.getMessage("duplicate.settings.min.size.error")
    }
    minSizeField.document.addDocumentListener(object : DocumentAdapter() {
      override fun textChanged(e: DocumentEvent) {
        // Invalid text leaves the last valid minSize in place.
        if (minSizeField.hasValidValue()) configuration.minSize = minSizeField.text.trim().toInt()
      }
    })
    return panel {
      row(DuplicatesBundle.getMessage("duplicate.settings.min.size", languageName)) {
        minSizeField()
      }
    }
  }

  private companion object {
    const val DEFAULT_MIN_SIZE = 50
  }
}

/** The languages known here, by the extensions of their files. */
class CommonDuplicateScopeExtension : DuplicateScopeExtension {
  override val duplicateScopes: List<DuplicateScope> = listOf(
    CommonDuplicateScope("Java", setOf("java")),
    CommonDuplicateScope("Kotlin", setOf("kt", "kts")),
  )
}
