/*
 * Shows two clone fragments side by side in a read-only diff panel. Each side is set from a range
 * marker: the marker's file and current offsets become diff content through PreviewPanel, which is
 * stored with its label and the marker. The whole diff request is rebuilt after every change. A
 * side that was never set shows empty content with a blank label, and its range is null.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.diff.DiffManager
import com.intellij.diff.DiffRequestPanel
import com.intellij.diff.contents.DiffContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.requests.SimpleDiffRequest
import com.intellij.diff.util.DiffUserDataKeys
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.TextRange
import com.jetbrains.clones.presentation.PreviewPanel
import com.jetbrains.clones.structures.TextFragment
import javax.swing.JComponent

internal class DiffController(val project: Project,
                              parent: Disposable) {
    private val diffPanel: DiffRequestPanel =
            DiffManager.getInstance().createRequestPanel(project, parent, null).apply {
                // Forces both sides to be read-only, so the preview cannot edit the underlying
                // files.
                putContextHints(DiffUserDataKeys.FORCE_READ_ONLY, true)
            }

    private var left: ContentDescriptor = ContentDescriptor()
    private var right: ContentDescriptor = ContentDescriptor()


    val component: JComponent
        get() = diffPanel.component

    val leftRange: RangeMarker?
    get() = left.range

    val rightRange: RangeMarker?
        get() = right.range

    fun setLeft(rangeMarker: RangeMarker, @NlsContexts.Label description: String) {
        val content = createContent(rangeMarker)
        // If the file can't be resolved or the marker is invalid, the previous left side is kept,
        // but the request is still rebuilt.
        if (content != null) {
            left =  ContentDescriptor(content, description, rangeMarker)
        }
        updateDiffRequest()
    }

    fun setRight(rangeMarker: RangeMarker, @NlsContexts.Label description: String) {
        val content = createContent(rangeMarker)
        if (content != null) {
            right = ContentDescriptor(content, description, rangeMarker)
        }
        updateDiffRequest()
    }

    /**
     * Returns null when the document has no backing file or the marker is invalid; otherwise the
     * marker's offsets at this moment form the TextFragment.
     */
    private fun createContent(rangeMarker: RangeMarker): DiffContent? =
        rangeMarker.document
            .let { FileDocumentManager.getInstance().getFile(it) }
            ?.takeIf { rangeMarker.isValid }
            ?.let { file ->
                PreviewPanel.createContent(project, TextFragment(file, TextRange(rangeMarker.startOffset, rangeMarker.endOffset)))
            }

    private fun updateDiffRequest() {
        diffPanel.setRequest(SimpleDiffRequest(null,
                left.content, right.content,
                left.description, right.description))
    }

    /**
     * Defaults describe an unset side: empty content, no label and no range.
     */
    private data class ContentDescriptor(val content: DiffContent = EmptyContent(),
                                         @NlsContexts.Label val description: String = "",
                                         val range: RangeMarker? = null)
}
