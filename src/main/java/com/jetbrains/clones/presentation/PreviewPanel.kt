package com.jetbrains.clones.presentation

import com.intellij.diff.DiffContentFactory
import com.intellij.diff.contents.DiffContent
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.clones.structures.TextFragment

object PreviewPanel {
    /**
     * The whole lines that the fragment spans, as diff content; null when the file has no document.
     */
    @JvmStatic
    fun createContent(project: Project, fragment: TextFragment): DiffContent? {
        val document = FileDocumentManager.getInstance().getDocument(fragment.file) ?: return null
        val lines = fragment.lines
        val text = document.text.substring(document.getLineStartOffset(lines.first - 1), document.getLineEndOffset(lines.last - 1))
        return DiffContentFactory.getInstance().create(project, text)
    }
}
