// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent

/** A modal dialog around [panel] with OK and Cancel. */
fun dialog(title: String,
           panel: JComponent,
           focusedComponent: JComponent? = null,
           okActionEnabled: Boolean = true,
           project: Project? = null): DialogWrapper = object : DialogWrapper(project) {
  init {
    this.title = title
    isOKActionEnabled = okActionEnabled
    init()
  }

  override fun createCenterPanel(): JComponent = panel

  override fun getPreferredFocusedComponent(): JComponent? = focusedComponent
}
