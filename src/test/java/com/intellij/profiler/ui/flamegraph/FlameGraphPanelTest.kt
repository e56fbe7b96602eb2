/*
 * UI tests for the flame graph panel in a real frame, with every panel access run on the event
 * thread. tree builds a call tree from "frame;frame count" strings, show places the panel's scroll
 * pane in a 600 x 300 frame and sets the model, and edt runs a block with invokeAndWait and
 * rethrows its failure on the test thread. The first test checks layout, hit tests and zoom. The
 * second types into the search field of the scroll pane's column header and polls until the search
 * result is the expected tree node, then checks which fold groups are open.
 */
package com.intellij.profiler.ui.flamegraph

import com.intellij.ui.ComponentUtil
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.awt.Point
import javax.swing.AbstractButton
import javax.swing.JFrame
import javax.swing.JTextField
import javax.swing.SwingUtilities
import kotlin.math.abs

/** Runs under a real display (.ci/run starts Xvfb); the panel updates synchronously in unit-test mode. */
class FlameGraphPanelTest {
  companion object {
    @JvmStatic
    @BeforeAll
    fun needsDisplay() {
      // Skips the class, rather than failing it, when no display is available.
      assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display")
      System.setProperty("profiler.unit.test", "true")
    }
  }

  private var frame: JFrame? = null

  @AfterEach
  fun close() {
    // Runs on the event thread; frame stays null when a test failed before show.
    edt { frame?.dispose() }
  }

  private fun <R> edt(block: () -> R): R {
    var result: Result<R>? = null
    // runCatching keeps a failure out of invokeAndWait's wrapping, and getOrThrow rethrows the
    // original failure on the caller.
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  private fun tree(vararg stacks: String): CallUsageNode<String> {
    val root = CallUsageNode("all")
    for (stack in stacks) {
      // For example, "main;b;c 2" splits into "main;b;c" and "2". The fold walks down from the
      // root with child, one frame per step, and adds 2 to the self count of the last node.
      val (frames, count) = stack.split(' ')
      frames.split(';').fold(root) { node, f -> node.child(f) }.apply { selfCount += count.toLong() }
    }
    return root
  }

  private fun show(root: CallUsageNode<String>): FlameGraphPanel<CallUsageNode<String>> = edt {
    val panel = FlameGraphPanel<CallUsageNode<String>>()
    frame = JFrame().apply {
      add(panel.createScrollPane())
      setSize(600, 300)
      isVisible = true
    }
    panel.model = CallUsageNodeFlameGraphModel(root)
    // Lays out the frame so the panel has its size before the tests read positions.
    frame!!.validate()
    panel
  }

  private fun FlameGraphPanel<CallUsageNode<String>>.findNode(frame: String): FlameGraphNode<CallUsageNode<String>>? {
    var found: FlameGraphNode<CallUsageNode<String>>? = null
    // Keeps the last node whose frame matches, and returns null when there is none.
    nodes.forEach { if (it.content.frame == frame) found = it }
    return found
  }

  @Test
  fun `layout follows the counts, hit tests find nodes, zoom makes a node span the view`() {
    val panel = show(tree("main;a 3", "main;b 1", "main;b;c 2"))
    edt {
      val a = panel.findNode("a")!!
      val b = panel.findNode("b")!!
      val c = panel.findNode("c")!!
      assertEquals(listOf(3, 3, 4), listOf(a, b, c).map { it.depth })
      // 1000 px wide at the start: a has 3 of 6 samples, b 3 (1 own, 2 in c), c 2.
      assertEquals(listOf(0, 500, 500), listOf(a, b, c).map { panel.calculateX(it) })
      // c gets 2 of 6 samples out of 1000 px, and the integer result is 333.
      assertEquals(listOf(500, 500, 333), listOf(a, b, c).map { panel.calculateWidth(it) })
      // c is a child of b but has the smaller y, so deeper frames are drawn higher up.
      assertTrue(panel.calculateY(c) < panel.calculateY(b))

      assertSame(c, panel.findNode(Point(panel.calculateX(c) + 10, panel.calculateY(c) + 2)))
      assertSame(a, panel.findNode(Point(panel.calculateX(a) + 10, panel.calculateY(a) + 2)))
      // At c's row, x = 10 lies under a, where that depth has no node.
      assertNull(panel.findNode(Point(10, panel.calculateY(c) + 2)))

      // Zooming makes c's x and width match the viewport within 1 px of rounding, and also selects
      // c.
      panel.focusAt(c)
      val view = ComponentUtil.getViewport(panel)!!.viewRect
      assertTrue(abs(panel.calculateX(c) - view.x) <= 1, "${panel.calculateX(c)} vs ${view.x}")
      assertTrue(abs(panel.calculateWidth(c) - view.width) <= 1, "${panel.calculateWidth(c)} vs ${view.width}")
      assertSame(c, panel.selectedNode)
    }
  }

  @Test
  fun `search unfolds the folded group it finds a frame in, one group at a time`() {
    // Both stacks reach a "step" frame at depth 5 by different paths, and neither shows before the
    // search because each lies in a folded group.
    val root = tree("main;work;loop;step;leaf 4", "main;idle;spin;step;tick 2")
    val panel = show(root)
    val groups = (edt { panel.model } as CallUsageNodeFlameGraphModel<*>).groupRepository
    val toolbar = edt {
      assertNull(panel.findNode("step"))
      panel.isSearchEnabled = true
      ComponentUtil.getScrollPane(panel)!!.columnHeader.view as Container
    }
    fun waitForHit(vararg path: String): FlameGraphNode<CallUsageNode<String>> {
      // Resolves the expected call-tree node by its path, so the search result can be compared by
      // identity.
      val step = path.fold(root) { node, f -> node.child(f) }
      // Polls up to 250 times at 20 ms, about 5 s, before failing with the path.
      repeat(250) {
        edt { panel.getSearchResultNode() }?.takeIf { it.content === step }?.let { return it }
        Thread.sleep(20)
      }
      throw AssertionError("no hit at ${path.joinToString(";")}")
    }

    edt { toolbar.components.filterIsInstance<JTextField>().single().text = "step" }
    val first = waitForHit("main", "work", "loop", "step")
    edt {
      assertEquals(5, first.depth)
      assertSame(first, panel.findNode("step"))
      assertEquals(listOf(false, true), groups.map { it.isFolded })
    }

    // Clicking the button labelled with that character moves the search to the second hit. The
    // first group folds again and the second opens, so only one group is unfolded at a time.
    edt { toolbar.components.filterIsInstance<AbstractButton>().single { it.text == "\u2193" }.doClick() }
    val second = waitForHit("main", "idle", "spin", "step")
    edt {
      assertEquals(5, second.depth)
      assertEquals(listOf(true, false), groups.map { it.isFolded })
      // With its group folded again, the loop frame of the first stack has no node.
      assertNull(panel.findNode("loop"))
    }
  }
}
