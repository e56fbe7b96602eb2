/*
 * Raises the minimum fragment size for one duplicate scope in the current inspection profile so
 * that a reported clone's main fragment no longer reaches it. applyFix derives the new value from
 * that fragment's weight and writes it through applyMinSizeAndGetOld, which returns the value it
 * replaced. It then registers an undoable action on the file that writes the old value back on
 * undo and the new value again on redo.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

class HideDuplicatesFix(val duplicateScope: DuplicateScope, val textClone: TextClone) :
  LocalQuickFix, LowPriorityAction {
  override fun getFamilyName(): String = DuplicatesBundle.getMessage("duplicate.inspection.fix.hide.family")

  override fun startInWriteAction(): Boolean = false

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val vFile = descriptor.psiElement.containingFile.virtualFile
    // Adding one puts the threshold just above this fragment's weight: a weight of 40 gives a new
    // minimum of 41.
    val newMinSize = DuplicateAnalyzer(duplicateScope).getFragmentWeight(descriptor.psiElement.containingFile, textClone.main.range) + 1
    val oldMinSize = applyMinSizeAndGetOld(project, vFile, newMinSize)
    // A null result means nothing was written, so no undo step is recorded.
    if (oldMinSize != null) {
      UndoManager.getInstance(project).undoableActionPerformed(object : BasicUndoableAction(vFile) {
        override fun undo() {
          applyMinSizeAndGetOld(project, vFile, oldMinSize)
        }

        override fun redo() {
          applyMinSizeAndGetOld(project, vFile, newMinSize)
        }
      })
    }
  }

  /**
   * Returns the minSize that was replaced. It returns null, and changes nothing, when the file has
   * no PSI file or the scope has no configuration in the tool state.
   */
  private fun applyMinSizeAndGetOld(project: Project, file: VirtualFile, newMinSize: Int): Int? {
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
    var oldMinSize: Int? = null
    // The settings of the tool registered under the key "DuplicatedCode" are edited in place
    // through the lambda, within the profile that applies to psiFile.
    InspectionProjectProfileManager.getInstance(project).currentProfile.modifyToolSettings(
      Key.create<DuplicateInspection>("DuplicatedCode"), psiFile
    ) { tool ->
      val configuration = tool.state.findConfiguration(duplicateScope)
      // Read the value before overwriting it, so the caller can restore it on undo.
      oldMinSize = configuration?.minSize
      configuration?.minSize = newMinSize
    }
    return oldMinSize
  }
}
