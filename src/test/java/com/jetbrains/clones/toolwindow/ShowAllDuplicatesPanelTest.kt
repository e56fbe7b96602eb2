/*
 * Tests the panel that shows a clone's fragments: a read-only side-by-side view of the first two,
 * and a list whose double click opens a fragment in an editor with a highlight. Before each test,
 * show takes the single problem of a/A.java and reads the clone from its fixes[2]. It builds the
 * panel from the main fragment followed by the duplicates and puts it in a visible 900 by 400
 * frame.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.Disposer
import com.jetbrains.clones.Sources
import com.jetbrains.clones.clonedSources
import com.jetbrains.clones.disposeFrames
import com.jetbrains.clones.edt
import com.jetbrains.clones.find
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.GraphicsEnvironment
import java.awt.event.MouseEvent
import java.nio.file.Path
import javax.swing.CellRendererPane
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JTextArea
import javax.swing.text.JTextComponent

/** Runs under a real display (.ci/run starts Xvfb). */
class ShowAllDuplicatesPanelTest {
  @TempDir
  lateinit var dir: Path
  /**
   * Set in show before each test, together with panel.
   */
  private lateinit var sources: Sources
  private lateinit var panel: ShowAllDuplicatesPanel

  @BeforeEach
  fun show() {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display")
    sources = clonedSources(dir)
    val problem = sources.check("a/A.java").single()
    // The cast fails the test unless fixes[2] is a HideDuplicatesFix, the only way here to reach
    // the TextClone.
    val clone = (problem.fixes[2] as HideDuplicatesFix).textClone
    // The main fragment comes first, so list index 0 is A.java and index 1 is B.java.
    panel = edt { ShowAllDuplicatesPanel(sources.project, listOf(clone.main) + clone.duplicates) }
    edt { JFrame().apply { add(panel); setSize(900, 400); isVisible = true } }
  }

  @AfterEach
  fun close() = disposeFrames()

  @Test
  fun `the first two fragments are shown as a read-only diff with the differing line marked`() {
    // The first two text areas found are the main fragment on the left and the first duplicate on
    // the right.
    val (left, right) = panel.find<JTextArea>()
    assertEquals("  int sum(int[] values) {", left.text.lines().first())
    assertEquals("  int squares(int[] values) {", right.text.lines().first())
    // Ten lines match the fragment B.java:3-12.
    assertEquals(10, right.text.lines().size)
    // Labels inside a CellRendererPane paint the list's cells, so they are left out to keep only
    // the two headers.
    assertEquals(listOf("A.java:2-11", "B.java:3-12"), panel.find<JLabel>().filter { it.parent !is CellRendererPane }.map { it.text })
    assertFalse(left.isEditable)
    // Only the first line differs, sum against squares, so it is the only highlighted range on the
    // left.
    assertEquals(listOf("  int sum(int[] values) {\n"), left.highlighter.highlights.map { left.text.substring(it.startOffset, it.endOffset) })
  }

  @Test
  fun `a double click opens the fragment's file with it highlighted, replacing the last highlight`() {
    val list = panel.find<JList<*>>().single()
    // Sends a click with a click count of 2 just inside the cell's corner, then returns the editor
    // selected afterwards.
    fun doubleClick(index: Int): Editor {
      val cell = edt { list.getCellBounds(index, index) }
      edt { list.dispatchEvent(MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false)) }
      return edt { FileEditorManager.getInstance(sources.project).selectedTextEditor!! }
    }
    fun highlights(editor: Editor) = (editor.contentComponent as JTextComponent).highlighter.highlights
      .map { editor.document.text.substring(it.startOffset, it.endOffset) }

    val b = doubleClick(1)
    assertEquals(listOf("(int[] values) {"), highlights(b).map { it.lines().first() })
    val a = doubleClick(0)
    assertEquals(1, highlights(a).size)
    // Opening A's fragment adds one highlight there and removes the one left in B.
    assertEquals(0, highlights(b).size)
    // Disposing the panel clears the remaining highlight.
    edt { Disposer.dispose(panel) }
    assertEquals(0, highlights(a).size)
  }
}
