// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import java.awt.BorderLayout
import java.awt.Color
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.ItemEvent
import javax.swing.AbstractButton
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.SwingUtilities
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/** Builds a panel of rows: a label column shared by the rows, then each row's cells left to right. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel(GridBagLayout())
  Panel(dialogPanel, dialogPanel, 0).apply(init).finish()
  return dialogPanel
}

enum class RowLayout { INDEPENDENT, LABEL_ALIGNED, PARENT_GRID }

enum class TopGap(internal val pixels: Int) { SMALL(6), MEDIUM(14) }

sealed interface Align {
  companion object {
    /**
     * Here Align.FILL is only AlignX.FILL, unlike the IntelliJ UI DSL, where Align.FILL fills both
     * horizontally and vertically.
     */
    val FILL: Align = AlignX.FILL
  }
}

sealed class AlignX : Align {
  object LEFT : AlignX()
  object FILL : AlignX()
}

class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)
}

interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}

open class Panel internal constructor(internal val dialogPanel: DialogPanel, private val container: JPanel, private val indent: Int) {
  private val rows = mutableListOf<Row>()

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(this, label?.let { JLabel(it) })
    row.init()
    row.addTo(container, indent)
    rows += row
    return row
  }

  fun indent(init: Panel.() -> Unit) {
    Panel(dialogPanel, container, indent + 1).init()
  }

  fun collapsibleGroup(title: String, init: Panel.() -> Unit): CollapsibleRow {
    val content = JPanel(GridBagLayout())
    Panel(dialogPanel, content, 0).apply(init).finish()
    val group = CollapsibleRow(title, content)
    container.add(group.header, GridBagConstraints().apply {
      gridx = 0; gridwidth = GridBagConstraints.REMAINDER; anchor = GridBagConstraints.WEST; insets = Insets(8, indent * 20, 2, 0)
    })
    container.add(content, GridBagConstraints().apply {
      gridx = 0; gridwidth = GridBagConstraints.REMAINDER; fill = GridBagConstraints.HORIZONTAL; weightx = 1.0
      insets = Insets(0, indent * 20 + 16, 0, 0)
    })
    return group
  }

  /** Pushes the rows to the top unless a resizable row takes the height. */
  internal fun finish() {
    if (rows.none { it.resizable }) {
      container.add(JPanel().apply { isOpaque = false }, GridBagConstraints().apply {
        gridx = 0; gridwidth = GridBagConstraints.REMAINDER; weighty = 1.0; fill = GridBagConstraints.BOTH
      })
    }
  }
}

class CollapsibleRow internal constructor(private val title: String, private val content: JPanel) {
  internal val header = ActionLink("") { expanded = !expanded }

  var expanded: Boolean = false
    set(value) {
      field = value
      content.isVisible = value
      header.text = (if (value) "\u25BE " else "\u25B8 ") + title
      content.parent?.revalidate()
      // An expanded group makes its window as large as it needs.
      if (value) SwingUtilities.getWindowAncestor(content)?.pack()
    }

  init {
    expanded = false
  }

  fun visible(isVisible: Boolean): CollapsibleRow {
    header.isVisible = isVisible
    content.isVisible = isVisible && expanded
    return this
  }
}

class Row internal constructor(private val panel: Panel, private val label: JLabel?) {
  private val cells = JPanel(GridBagLayout()).apply { isOpaque = false }
  private val components = mutableListOf<JComponent>()
  private var filled = false
  private var topGap = 0
  private var container: JPanel? = null
  internal var resizable = false

  internal fun addTo(container: JPanel, indent: Int) {
    this.container = container
    if (!filled) cells.add(JPanel().apply { isOpaque = false }, GridBagConstraints().apply { weightx = 1.0 })
    val left = indent * 20
    if (label != null) {
      label.labelFor = components.firstOrNull()
      container.add(label, GridBagConstraints().apply { gridx = 0; anchor = GridBagConstraints.WEST; insets = Insets(4, left, 4, 8) })
    }
    container.add(cells, constraints(label == null, left))
  }

  private fun constraints(spanning: Boolean, left: Int) = GridBagConstraints().apply {
    gridx = if (spanning) 0 else 1
    gridwidth = GridBagConstraints.REMAINDER
    fill = if (resizable) GridBagConstraints.BOTH else GridBagConstraints.HORIZONTAL
    weightx = 1.0
    weighty = if (resizable) 1.0 else 0.0
    insets = Insets(4 + topGap, if (spanning) left else 0, 4, 0)
  }

  internal fun <T : JComponent> add(component: T, view: JComponent = component): Cell<T> {
    // A text field whose columns are not set is as wide as 20 of them, not as its text.
    if (component is JTextField && component.columns == 0) component.columns = 20
    val wrapper = JPanel(BorderLayout()).apply { isOpaque = false; add(view, BorderLayout.CENTER) }
    cells.add(wrapper, GridBagConstraints().apply { anchor = GridBagConstraints.WEST; insets = Insets(0, 0, 0, 6) })
    components += component
    return Cell(component, wrapper, this, panel.dialogPanel)
  }

  internal fun fill(wrapper: JComponent) {
    filled = true
    val layout = cells.layout as GridBagLayout
    layout.setConstraints(wrapper, layout.getConstraints(wrapper).apply {
      fill = GridBagConstraints.BOTH; weightx = 1.0; weighty = 1.0
    })
  }

  fun checkBox(text: String): Cell<JBCheckBox> = add(JBCheckBox(text))

  fun textField(): Cell<JBTextField> = add(JBTextField())

  fun <T> comboBox(items: Collection<T>): Cell<ComboBox<T>> =
    add(ComboBox<T>().apply { items.forEach { addItem(it) } })

  /** An empty cell that only takes a place in the row. */
  fun cell(): Cell<JLabel> = add(JLabel())

  fun <T : JComponent> cell(component: T): Cell<T> = add(component)

  fun <T : JComponent> scrollCell(component: T): Cell<T> = add(component, JBScrollPane(component))

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = add(ActionLink(text) { action(it) })

  fun button(text: String, actionListener: (event: ActionEvent) -> Unit): Cell<JButton> =
    add(JButton(text).apply { addActionListener { actionListener(it) } })

  fun textFieldWithBrowseButton(browseDialogTitle: String? = null,
                                project: Project? = null,
                                fileChooserDescriptor: FileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor()): Cell<TextFieldWithBrowseButton> =
    add(TextFieldWithBrowseButton().apply { addBrowseFolderListener(browseDialogTitle, null, project, fileChooserDescriptor) })

  /**
   * The row layout is ignored in this stub, which returns the row unchanged. In the IntelliJ UI
   * DSL it chooses whether the row's cells line up with the label column, with the parent grid, or
   * with neither.
   */
  fun layout(rowLayout: RowLayout): Row = this

  fun enabled(isEnabled: Boolean): Row {
    label?.isEnabled = isEnabled
    components.forEach { it.isEnabled = isEnabled }
    return this
  }

  fun visible(isVisible: Boolean): Row {
    label?.isVisible = isVisible
    cells.isVisible = isVisible
    return this
  }

  fun topGap(gap: TopGap): Row {
    topGap = gap.pixels
    val container = container ?: return this
    val layout = container.layout as GridBagLayout
    layout.setConstraints(cells, layout.getConstraints(cells).apply { insets = Insets(4 + topGap, insets.left, 4, 0) })
    label?.let { layout.setConstraints(it, layout.getConstraints(it).apply { insets = Insets(4 + topGap, insets.left, 4, 8) }) }
    return this
  }

  fun resizableRow(): Row {
    resizable = true
    container?.let { (it.layout as GridBagLayout).setConstraints(cells, constraints(label == null, (it.layout as GridBagLayout).getConstraints(cells).insets.left)) }
    return this
  }
}

class Cell<out T : JComponent> internal constructor(val component: T,
                                                   private val wrapper: JPanel,
                                                   private val row: Row,
                                                   private val dialogPanel: DialogPanel) {
  /**
   * This stub ignores the argument, so any alignment, AlignX.LEFT included, makes the cell fill
   * the rest of the row in both directions. In the IntelliJ UI DSL, AlignX.LEFT keeps the cell at
   * its preferred width on the left, and only fill alignments stretch it.
   */
  fun align(align: Align): Cell<T> {
    row.fill(wrapper)
    return this
  }

  fun comment(comment: String): Cell<T> {
    wrapper.add(JLabel(if (comment.contains('<')) "<html>$comment</html>" else comment).apply {
      foreground = Color.GRAY
      font = font.deriveFont(font.size2D - 1)
    }, BorderLayout.SOUTH)
    return this
  }

  fun accessibleName(name: String): Cell<T> {
    component.accessibleContext.accessibleName = name
    return this
  }

  fun applyToComponent(task: T.() -> Unit): Cell<T> {
    component.task()
    return this
  }

  fun enabled(isEnabled: Boolean): Cell<T> {
    component.isEnabled = isEnabled
    return this
  }

  fun enabledIf(predicate: ComponentPredicate): Cell<T> {
    component.isEnabled = predicate()
    predicate.addListener { component.isEnabled = it }
    return this
  }

  /** Reset writes the property into the component, apply writes the component into the property. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> {
    dialogPanel.addBinding({ prop.set(componentGet(component)) }, { componentSet(component, prop.get()) },
                           { componentGet(component) != prop.get() })
    return this
  }

  /** Validates the component each time its text, selection, state or enabled state changes. */
  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> {
    val builder = ValidationInfoBuilder(component)
    dialogPanel.addValidator(component) { builder.validation(component) }
    val validate = { dialogPanel.validateAll(); Unit }
    component.addPropertyChangeListener("enabled") { validate() }
    when (val c: JComponent = component) {
      is JTextComponent -> c.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = validate()
        override fun removeUpdate(e: DocumentEvent) = validate()
        override fun changedUpdate(e: DocumentEvent) = validate()
      })
      is JComboBox<*> -> c.addActionListener { validate() }
      is AbstractButton -> c.addItemListener { validate() }
    }
    return this
  }
}

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> {
  component.text = text
  return this
}

fun <T : javax.swing.JTextField> Cell<T>.columns(columns: Int): Cell<T> {
  component.columns = columns
  return this
}

fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(prop: KMutableProperty0<String>): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v }, prop.toMutableProperty())

fun <T : JBCheckBox> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> =
  bind({ it.isSelected }, { c, v -> c.isSelected = v }, prop.toMutableProperty())

val Cell<JBCheckBox>.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke(): Boolean = component.isSelected
    override fun addListener(listener: (Boolean) -> Unit) {
      component.addItemListener { listener(it.stateChange == ItemEvent.SELECTED) }
    }
  }
