/*
 * Opens the duplicates tool window for one clone report. It does so only if the report's main file
 * hasn't been edited since the fix was created, which it checks by comparing the document's
 * modification stamp.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.util.IntentionName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.toolwindow.DuplicateViewManager

class ShowDuplicatesLikeThisFix(private val report: TextClone) : LocalQuickFix {
  /**
   * Captured once when the fix is created. It is null if the document isn't loaded, and then the
   * fix cannot tell a change and acts.
   */
  private val version = FileDocumentManager.getInstance().getDocument(report.main.file)?.modificationStamp
  private fun isUpToDate(): Boolean {
    val document = FileDocumentManager.getInstance().getDocument(report.main.file)
    // Returns false when the stamp has changed, and also when a stamp was captured but the
    // document is no longer loaded, since the null stamp differs from the saved one.
    return version == null || document?.modificationStamp == version
  }

  @IntentionName
  private val fixName: String = run {
    // The fix name shows the first and last line of the main fragment's range.
    val lines = report.main.lines
    DuplicatesBundle.getMessage("duplicate.inspection.fix.name", lines.first, lines.last)
  }

  override fun getName(): String = fixName

  override fun getFamilyName(): String =
    DuplicatesBundle.getMessage("duplicate.inspection.fix.family")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // A stale report is ignored without any message to the user.
    if (isUpToDate()) {
      DuplicateViewManager.getInstance(project).showClonesData(report)
    }
  }

  override fun startInWriteAction(): Boolean = false
}
