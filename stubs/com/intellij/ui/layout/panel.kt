// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.layout

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** A form of rows: each row's label in the first column, then its components left to right. */
fun panel(init: LayoutBuilder.() -> Unit): JPanel = LayoutBuilder().apply(init).panel

class LayoutBuilder {
  internal val panel = JPanel(GridBagLayout())
  private var rows = 0

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(panel, rows++).apply {
    if (label != null) JLabel(label).invoke()
    init()
  }
}

class Row internal constructor(private val panel: JPanel, private val rowIndex: Int) {
  private var column = 0

  operator fun JComponent.invoke() {
    panel.add(this, GridBagConstraints().apply {
      gridx = column++
      gridy = rowIndex
      anchor = GridBagConstraints.WEST
      insets = Insets(2, 0, 2, 8)
    })
  }
}
