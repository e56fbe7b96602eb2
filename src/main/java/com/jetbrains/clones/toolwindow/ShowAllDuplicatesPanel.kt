/*
 * Shows the fragments of one clone in a list beside a diff view. Each fragment gets a range marker
 * in its document. A list index also indexes those markers, which feed both the diff of the first
 * two selected entries and navigation on double-click.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextFragment
import java.awt.BorderLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JSplitPane

/**
 * The fragments of one clone in a list, the first two selected at the start. Selecting two shows their diff;
 * double-clicking one opens its file with the fragment highlighted.
 */
class ShowAllDuplicatesPanel(project: Project, fragments: List<TextFragment>) : JPanel(BorderLayout()), Disposable {
    /**
     * Fragments whose file has no document are dropped here, so later indices follow markers, not
     * the fragments argument; the markers follow edits to the documents.
     */
    private val markers: List<Pair<TextFragment, RangeMarker>> = fragments.mapNotNull { fragment ->
        FileDocumentManager.getInstance().getDocument(fragment.file)
            ?.let { fragment to it.createRangeMarker(fragment.range.startOffset, fragment.range.endOffset) }
    }
    private val navigator = DuplicateNavigator(project)
    private val diffController = DiffController(project, this)
    private val list = JList(markers.map { it.first }.toTypedArray())

    val preferredFocusableComponent: JComponent
        get() = list

    init {
        list.cellRenderer = SimpleListCellRenderer.create("") { describe(it) }
        // Waiting until a selection gesture ends shows one diff, not one per intermediate step.
        list.addListSelectionListener { if (!it.valueIsAdjusting) showDiff() }
        list.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                val index = list.locationToIndex(e.point)
                // locationToIndex gives -1 on an empty list, which the check skips.
                if (e.clickCount == 2 && index >= 0) navigator.highlightAndNavigate(markers[index].second)
            }
        })
        add(JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JBScrollPane(list), diffController.component), BorderLayout.CENTER)
        // With two or more markers this selects the first two and the listener shows their diff;
        // with one, that marker is selected and no diff appears.
        list.setSelectionInterval(0, minOf(1, markers.size - 1))
    }

    private fun describe(fragment: TextFragment): String =
        DuplicatesBundle.getMessage("duplicate.toolwindow.fragment", fragment.file.presentableName, fragment.lines.first, fragment.lines.last)

    private fun showDiff() {
        val selected = list.selectedIndices
        // Only the first two selected indices are compared.
        if (selected.size >= 2) {
            diffController.setLeft(markers[selected[0]].second, describe(markers[selected[0]].first))
            diffController.setRight(markers[selected[1]].second, describe(markers[selected[1]].first))
        }
    }

    override fun dispose() {
        navigator.dispose()
    }
}
