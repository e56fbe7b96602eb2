/*
 * Project service that shows a clone report in a bottom tool window, with one tab per report. The
 * window is registered on first use. Every request hides the window and marks it unavailable, then
 * shows it again and adds a new selected tab. That tab holds a ShowAllDuplicatesPanel for the main
 * fragment followed by its duplicates. Closing the last tab hides the window and makes it
 * unavailable, and each tab disposes its panel when removed.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManagerAdapter
import com.intellij.ui.content.ContentManagerEvent
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone

class DuplicateViewManager(val project: Project) {

    private fun registerToolwindow(): ToolWindow =
        ToolWindowManager.getInstance(project).registerToolWindow(RegisterToolWindowTask(ID, ToolWindowAnchor.BOTTOM, canWorkInDumbMode = false))
            .apply {
                contentManager.addContentManagerListener(object : ContentManagerAdapter() {
                    // Hide the tool window once its last content tab is closed
                    override fun contentRemoved(event: ContentManagerEvent) {
                        if (event.content.manager!!.contents.isEmpty()) {
                            hide { isAvailable = false }
                        }
                    }
                })
            }

    fun showClonesData(report: TextClone) {
        val toolWindow = prepareToolWindow()
        toolWindow.isAvailable = true
        // The tab is built and added in the show callback, so it appears after the window is
        // shown.
        toolWindow.show {
            val content = buildContent(toolWindow, report)
            toolWindow.contentManager.addContent(content)
            toolWindow.contentManager.setSelectedContent(content)
        }
    }

    // Tool window is kept hidden and unavailable until new content is shown
    private fun prepareToolWindow(): ToolWindow =
        (ToolWindowManager.getInstance(project).getToolWindow(ID) ?: registerToolwindow())
            .apply {
                hide(null)
                isAvailable = false
            }

    private fun buildContent(toolWindow: ToolWindow, report: TextClone): Content {
        val panel = ShowAllDuplicatesPanel(
            project,
            listOf(report.main) + report.duplicates
        )
        // The main fragment's first and last line numbers become part of the tab title.
        val lines = report.main.lines
        return toolWindow.contentManager.factory.createContent(
            panel,
            DuplicatesBundle.getMessage(
                "duplicate.toolwindow.class",
                report.main.file.presentableName,
                lines.first,
                lines.last
            ),
            false
        ).apply {
            preferredFocusableComponent = panel.preferredFocusableComponent
            setDisposer(panel)
            // The panel is disposed when its tab is removed, which releases its resources.
            setShouldDisposeContent(true)
        }
    }

    companion object {
        /**
         * The localized ID is used both to look up and to register the window, so the two must
         * match.
         */
        private val ID = DuplicatesBundle.getMessage("duplicate.toolwindow.id")

        fun getInstance(project: Project): DuplicateViewManager = project.service<DuplicateViewManager>()
    }
}
