/*
 * Opens the file of a chosen duplicate range in an editor and marks that range with search-result
 * highlighting. Navigation is deferred to the event queue in non-modal state. Each successful
 * navigation removes the highlighters from the previous navigation, which are remembered together
 * with their editor, before adding new ones. Disposing removes whatever highlights remain.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.codeInsight.highlighting.HighlightManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project

internal class DuplicateNavigator(private val project: Project) : Disposable {
    private val highlightManager = HighlightManager.getInstance(project)
    private val previousHighlighters = mutableListOf<RangeHighlighter>()
    private var previousEditor: Editor? = null

    fun highlightAndNavigate(range: RangeMarker?) {
        // A null range is ignored without any feedback.
        if (range == null) return
        ApplicationManager.getApplication().invokeLater(
                { navigateToRange(range) },
                ModalityState.NON_MODAL
        )
    }

    private fun clearHighlighters() {
        // Highlighters are removed from the editor they were added to, even if another editor is
        // active now.
        previousEditor?.let { editor ->
            previousHighlighters.forEach { highlighter ->
                highlightManager.removeSegmentHighlighter(editor, highlighter) }
        }
        previousHighlighters.clear()
    }

    private fun navigateToRange(marker: RangeMarker) {
        val file = marker.document
            .let { document -> FileDocumentManager.getInstance().getFile(document) }

        // The marker and file are checked here because the call runs later and either may have
        // become invalid in between.
        if (marker.isValid && file != null && file.isValid) {
            val descriptor = OpenFileDescriptor(project, file, marker.startOffset)
            // The false argument opens the editor without moving focus to it.
            val editor = FileEditorManager.getInstance(project).openTextEditor(descriptor, false)
            // If no editor opens, the earlier highlights are left in place.
            if (editor != null) {
                clearHighlighters()
                previousEditor = editor
                // The created highlighters are collected into the list so the next call or dispose
                // can remove them.
                highlightManager.addRangeHighlight(
                        editor,
                        marker.startOffset, marker.endOffset,
                        EditorColors.SEARCH_RESULT_ATTRIBUTES,
                        false,
                        previousHighlighters
                )
            }
        }
    }

    override fun dispose() {
        clearHighlighters()
    }
}
