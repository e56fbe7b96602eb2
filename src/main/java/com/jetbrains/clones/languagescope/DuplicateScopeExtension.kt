package com.jetbrains.clones.languagescope

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile

/** Gives the duplicate scopes of some languages; registered in plugin.xml as com.jetbrains.clones.duplicateScope. */
interface DuplicateScopeExtension {
  val duplicateScopes: List<DuplicateScope>

  companion object {
    private val EP_NAME = ExtensionPointName.create<DuplicateScopeExtension>("com.jetbrains.clones.duplicateScope")

    /** The scopes of all extensions, the first one of each language name. */
    @JvmStatic
    fun findAllUniqueDuplicateScopes(): List<DuplicateScope> =
      EP_NAME.extensionList.flatMap { it.duplicateScopes }.distinctBy { it.languageName }

    @JvmStatic
    fun findScope(file: VirtualFile): DuplicateScope? = findAllUniqueDuplicateScopes().firstOrNull { it.accepts(file) }
  }
}
