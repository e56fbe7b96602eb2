package com.intellij.profiler.ui.flamegraph

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.project.Project
import java.awt.FlowLayout
import java.awt.event.KeyEvent
import java.util.concurrent.Executors
import java.util.logging.Level
import java.util.logging.Logger
import javax.swing.AbstractButton
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.KeyStroke
import javax.swing.SwingUtilities
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/** The elements a [SearchToolbar] walks: index by index, forwards with [getNext] or backwards with [getPrev]. */
abstract class CyclicBuffer<E> {
  abstract val size: Int

  abstract fun getNext(index: Int): E

  abstract fun getPrev(index: Int): E

  /** Tells that the walk starts again at [toIndex] (-1: before the first element) instead of stepping there. */
  open fun reset(toIndex: Int) {}
}

/**
 * A search field over the elements of [getElementsBuffer], with the count of hits, previous/next (also F3 and
 * Shift+F3) and the actions of [createActions]. Searches run off the event thread, one at a time; a new query
 * cancels the running one. The hit shown becomes [selectedElement] and is handed to [selectElement].
 */
abstract class SearchToolbar<E>(project: Project?, private val target: JComponent) : JPanel(FlowLayout(FlowLayout.LEFT, 4, 2)) {

  class SearchResult<E>(val queryText: String, val size: Int, first: Entry<E>) {
    @Volatile
    var currentResult: Entry<E> = first
      private set

    val currentValue: E get() = currentResult.element
    val currentIndex: Int get() = currentResult.absolutePosition
    val currentPosition: Int get() = currentResult.relativePosition

    fun update(entry: Entry<E>) {
      currentResult = entry
    }

    /** A hit: [element] at [absolutePosition] of the buffer, the [relativePosition]-th hit (0-based). */
    class Entry<E>(val element: E, val absolutePosition: Int, val relativePosition: Int)
  }

  private val field = JTextField(20)
  private val status = JLabel()
  private val shown = LinkedHashMap<AnAction, Pair<Presentation, JComponent>>()
  private val worker = Executors.newSingleThreadExecutor { Thread(it, "SearchToolbar worker").apply { isDaemon = true } }
  private var indicator: ProgressIndicator? = null

  @Volatile
  var searchResult: SearchResult<E>? = null
    private set

  @Volatile
  var selectedElement: E? = null
    private set

  init {
    add(field)
    add(status)
    field.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = requestUpdate()
      override fun removeUpdate(e: DocumentEvent) = requestUpdate()
      override fun changedUpdate(e: DocumentEvent) = requestUpdate()
    })
    field.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "clearQuery")
    field.actionMap.put("clearQuery", object : javax.swing.AbstractAction() {
      override fun actionPerformed(e: java.awt.event.ActionEvent) = field.setText("")
    })
  }

  abstract fun getElementText(element: E): String?

  /** Shows [element], the hit for [selectedText] (null: no hit). */
  abstract fun selectElement(element: E?, selectedText: String?)

  abstract fun getElementsBuffer(): CyclicBuffer<E>

  /** Tells that the elements come from [model] from now on. */
  open fun update(model: FlameGraphModel<*>) {}

  open fun isMatchingElement(element: E, text: String): Boolean = getElementText(element)?.contains(text, ignoreCase = true) == true

  /** Counts the hits for [text] and stops the buffer at the first; null when there is none. */
  open fun search(text: String, indicator: ProgressIndicator): SearchResult<E>? {
    val buffer = getElementsBuffer()
    buffer.reset(-1)
    var count = 0
    var first = -1
    for (i in 0 until buffer.size) {
      if (indicator.isCanceled) return null
      if (isMatchingElement(buffer.getNext(i), text)) {
        if (first < 0) first = i
        count++
      }
    }
    if (first < 0) return null
    // The buffer is walked again up to the first hit, step by step, so that it stands there.
    buffer.reset(-1)
    var element = buffer.getNext(0)
    for (i in 1..first) element = buffer.getNext(i)
    return SearchResult(text, count, SearchResult.Entry(element, first, 0))
  }

  open fun findNextElement(text: String, indicator: ProgressIndicator): SearchResult.Entry<E>? = step(text, indicator, true)

  open fun findPrevElement(text: String, indicator: ProgressIndicator): SearchResult.Entry<E>? = step(text, indicator, false)

  private fun step(text: String, indicator: ProgressIndicator, forward: Boolean): SearchResult.Entry<E>? {
    val result = searchResult ?: return null
    val buffer = getElementsBuffer()
    var i = result.currentIndex
    repeat(buffer.size) {
      if (indicator.isCanceled) return null
      i = if (forward) nextModulo(i, buffer.size) else prevModulo(i, buffer.size)
      val element = if (forward) buffer.getNext(i) else buffer.getPrev(i)
      if (isMatchingElement(element, text)) {
        val position = if (forward) nextModulo(result.currentPosition, result.size) else prevModulo(result.currentPosition, result.size)
        return SearchResult.Entry(element, i, position)
      }
    }
    return null
  }

  open fun createActions(): List<AnAction> = listOf(
    DumbAwareAction.create { navigate(false) }.apply {
      templatePresentation.text = "\u2191"
      registerCustomShortcutSet(CustomShortcutSet.fromString("shift F3"), this@SearchToolbar)
    },
    DumbAwareAction.create { navigate(true) }.apply {
      templatePresentation.text = "\u2193"
      registerCustomShortcutSet(CustomShortcutSet.fromString("F3"), this@SearchToolbar)
    })

  fun isActive(): Boolean = parent != null && field.text.isNotEmpty()

  open fun showToolbar() {
    if (shown.isEmpty()) {
      for (action in createActions()) {
        val presentation = action.templatePresentation.clone()
        val component = when (action) {
          is CustomComponentAction -> action.createCustomComponent(presentation, PLACE).also {
            presentation.putClientProperty(CustomComponentAction.COMPONENT_KEY, it)
          }
          is DumbAwareToggleAction -> JCheckBox(presentation.text)
          else -> JButton(presentation.text)
        }
        (component as? AbstractButton)?.addActionListener { action.actionPerformed(AnActionEvent(presentation)) }
        shown[action] = presentation to component
        add(component)
      }
    }
    field.requestFocusInWindow()
    requestUpdate()
  }

  open fun hideToolbar() {
    indicator?.cancel()
    searchResult = null
    selectedElement = null
    target.repaint()
  }

  /** Runs the query again, e.g. when what it is matched against has changed. */
  fun requestUpdate() {
    val text = field.text
    inBackground({ if (text.isEmpty()) null else search(text, it) }) { result ->
      searchResult = result
      show(result?.currentResult, text)
    }
  }

  private fun navigate(forward: Boolean) {
    val text = searchResult?.queryText ?: return
    inBackground({ if (forward) findNextElement(text, it) else findPrevElement(text, it) }) { entry ->
      if (entry != null) {
        searchResult?.update(entry)
        show(entry, text)
      }
    }
  }

  /** Runs [task] on the worker and hands its result to [apply] on the event thread, unless cancelled meanwhile. */
  private fun <R> inBackground(task: (ProgressIndicator) -> R, apply: (R) -> Unit) {
    indicator?.cancel()
    val current = EmptyProgressIndicator()
    indicator = current
    worker.execute {
      try {
        val result = task(current)
        SwingUtilities.invokeLater { if (!current.isCanceled) apply(result) }
      }
      catch (e: Exception) {
        Logger.getLogger(SearchToolbar::class.java.name).log(Level.WARNING, "Search failed", e)
      }
    }
  }

  private fun show(entry: SearchResult.Entry<E>?, text: String) {
    selectedElement = entry?.element
    val result = searchResult
    status.text = when {
      text.isEmpty() -> ""
      result == null || entry == null -> "0/0"
      else -> "${entry.relativePosition + 1}/${result.size}"
    }
    for ((action, shownAction) in shown) {
      val (presentation, component) = shownAction
      action.update(AnActionEvent(presentation))
      component.isVisible = presentation.isEnabledAndVisible
      if (action is DumbAwareToggleAction && component is JCheckBox) component.isSelected = action.isSelected(AnActionEvent(presentation))
    }
    selectElement(selectedElement, text)
    target.repaint()
  }

  companion object {
    private const val PLACE = "SearchToolbar"
  }
}
