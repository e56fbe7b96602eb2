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
     * Joins the path and start offset into one string, and comparisons below are string
     * comparisons.
     */
    private fun TextFragment.locationKey() = file.path + range.startOffset

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // Next duplicate after the main fragment, wrapping around to the first one
        val duplicate =
            textClone.duplicates.firstOrNull { it.locationKey() > textClone.main.locationKey() }
                ?: textClone.duplicates.minByOrNull { it.locationKey() }!!

        PsiNavigationSupport.getInstance().createNavigatable(project, duplicate.file, duplicate.range.startOffset).navigate(true)
    }
}
