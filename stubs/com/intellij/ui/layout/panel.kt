// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.layout

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextField

/** Builds a panel of rows, each holding its components left to right. */
fun panel(init: LayoutBuilder.() -> Unit): DialogPanel {
  val panel = DialogPanel(GridBagLayout())
  LayoutBuilder(panel).init()
  return panel
}

class LayoutBuilder internal constructor(private val panel: JPanel) {
  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row()
    // In this stub the label is only the row's first cell. Labels of different rows therefore
    // don't line up in a shared column as they do in the IntelliJ layout DSL.
    label?.let { row.label(it) }
    row.init()
    if (!row.pushed) row.addCell(JPanel().apply { isOpaque = false }, true)
    panel.add(row.cells, GridBagConstraints().apply {
      gridx = 0; gridwidth = GridBagConstraints.REMAINDER; fill = GridBagConstraints.HORIZONTAL; weightx = 1.0; insets = Insets(2, 0, 2, 0)
    })
    return row
  }
}

enum class CCFlags { pushX }

enum class GrowPolicy(internal val columns: Int) { MEDIUM_TEXT(25) }

abstract class Cell {
  internal val cells = JPanel(GridBagLayout()).apply { isOpaque = false }
  internal var pushed = false

  internal fun addCell(component: JComponent, push: Boolean) {
    pushed = pushed || push
    cells.add(component, GridBagConstraints().apply {
      anchor = GridBagConstraints.WEST; insets = Insets(0, 0, 0, 6)
      if (push) { fill = GridBagConstraints.HORIZONTAL; weightx = 1.0 }
    })
  }

  /** Text fields and scroll panes take the width of the row. */
  fun component(component: JComponent) = addCell(component, component is JTextField || component is JScrollPane)

  fun label(text: String) = addCell(JLabel(text), false)

  operator fun JComponent.invoke(vararg constraints: CCFlags, growPolicy: GrowPolicy? = null) {
    if (growPolicy != null && this is JTextField) columns = growPolicy.columns
    addCell(this, CCFlags.pushX in constraints)
  }
}

class Row internal constructor() : Cell()
