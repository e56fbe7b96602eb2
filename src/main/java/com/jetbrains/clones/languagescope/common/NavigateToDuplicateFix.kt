/*
 * Moves the editor caret to another duplicate of a clone. The duplicates are ordered by file path,
 * then by start offset, and the first one after the main fragment is chosen.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.ide.util.PsiNavigationSupport
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class NavigateToDuplicateFix(private val textClone: TextClone) : LocalQuickFix {
    override fun getFamilyName(): String = DuplicatesBundle.getMessage("duplicate.inspection.fix.navigate.family")

    override fun startInWriteAction(): Boolean = false

    /**
     * Orders fragments by path, then by start offset.
     */
    private val byLocation = compareBy<TextFragment>({ it.file.path }, { it.range.startOffset })

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // Next duplicate after the main fragment, wrapping around to the first one
        val duplicate =
            textClone.duplicates.filter { byLocation.compare(it, textClone.main) > 0 }.minWithOrNull(byLocation)
                ?: textClone.duplicates.minWithOrNull(byLocation) ?: return

        PsiNavigationSupport.getInstance().createNavigatable(project, duplicate.file, duplicate.range.startOffset).navigate(true)
    }
}
