/*
 * For each checked file, finds its language scope and settings, gathers the files to compare under
 * the chosen restriction, and runs DuplicateAnalyzer, reusing the previous result when nothing
 * changed. Every fragment of a clone that lies in the checked file becomes a weak warning whose
 * fixes see the clone's other fragments. The settings live in state, read and written as JDOM, and
 * lastRun keeps the result of a single run between calls.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.jetbrains.clones.configuration.DuplicateInspectionState
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.configuration.RestrictedDuplicateScope
import com.jetbrains.clones.configuration.createDuplicateOptionsPanel
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.structures.CodeFragmentClone
import com.jetbrains.clones.structures.TextClone
import org.jdom.Element
import javax.swing.JComponent

/**
 * Reports each fragment of a file that repeats elsewhere in the project (or in the same folder or file, as the
 * settings restrict it) with the show, navigate and hide fixes.
 */
class DuplicateInspection : LocalInspectionTool() {
  /**
   * The options panel edits this same object, so a change applies from the next check on.
   */
  val state = DuplicateInspectionState()
  /**
   * The key list of the last run and its clones; only one run is kept, so switching between two
   * inputs recomputes each time.
   */
  private var lastRun: Pair<List<Any>, List<CodeFragmentClone>>? = null

  override fun getShortName(): String = "DuplicatedCode"

  override fun createOptionsPanel(): JComponent = createDuplicateOptionsPanel(state)

  override fun readSettings(node: Element) = state.read(node)

  override fun writeSettings(node: Element) = state.write(node)

  override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    // Files outside every registered scope give null, which means no problems.
    val scope = DuplicateScopeExtension.findScope(file.virtualFile) ?: return null
    val configuration = state.findConfiguration(scope)
    // Both the inspection's setting for the language and the scope's own index setting must be
    // enabled.
    if (configuration == null || !configuration.isEnabled || !scope.indexConfiguration.isEnabled) return null
    // A clone can have several fragments in this file; each one gets its own problem.
    val problems = findClones(scope, filesToCompare(file, scope), configuration.minSize).flatMap { clone ->
      val fragments = listOf(clone.main) + clone.duplicates
      fragments.filter { it.file == file.virtualFile }.map { fragment ->
        val textClone = CodeFragmentClone(fragment, fragments - fragment).asTextClone()
        manager.createProblemDescriptor(file, fragment.codeFragment.textRange,
                                        DuplicatesBundle.getMessage("duplicate.inspection.problem", textClone.duplicates.size),
                                        ProblemHighlightType.WEAK_WARNING, isOnTheFly,
                                        ShowDuplicatesLikeThisFix(textClone), NavigateToDuplicateFix(textClone),
                                        HideDuplicatesFix(scope, textClone))
      }
    }
    // Null instead of an empty array when nothing was found.
    return problems.takeIf { it.isNotEmpty() }?.toTypedArray()
  }

  /** The clones of the last run again while the files, their text and the settings are unchanged. */
  private fun findClones(scope: DuplicateScope, files: List<PsiFile>, minSize: Int): List<CodeFragmentClone> {
    // For files f1 and f2 with minSize 10 the key is [scope, 10, f1, text of f1, f2, text of f2],
    // so editing any file or changing the set or order of files misses the cache.
    val key = listOf<Any>(scope, minSize) + files.flatMap { listOf(it, it.text) }
    lastRun?.takeIf { it.first == key }?.let { return it.second }
    return DuplicateAnalyzer(scope).findClones(files, minSize).also { lastRun = key to it }
  }

  private fun filesToCompare(file: PsiFile, scope: DuplicateScope): List<PsiFile> {
    val folder = file.virtualFile.toNioPath().parent
    val files = mutableListOf<PsiFile>()
    // Visits the project's content files; the lambda returns true so the visit never stops early.
    ProjectFileIndex.getInstance(file.project).iterateContent { candidate ->
      val inRestriction = when (state.globalSettings.restrictedDuplicateScope) {
        RestrictedDuplicateScope.PROJECT -> true
        // Only the direct folder counts, so files in subfolders of the checked file's folder are
        // left out.
        RestrictedDuplicateScope.DIRECTORY -> candidate.toNioPath().parent == folder
        RestrictedDuplicateScope.FILE -> candidate == file.virtualFile
      }
      // Files that have no PSI file are skipped; the checked file itself is kept when the scope
      // accepts it.
      if (inRestriction && scope.accepts(candidate)) PsiManager.getInstance(file.project).findFile(candidate)?.let(files::add)
      true
    }
    return files
  }
}
