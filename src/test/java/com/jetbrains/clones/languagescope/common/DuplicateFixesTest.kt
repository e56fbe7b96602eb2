/*
 * Tests the fixes attached to a duplicate problem: fixes[0] shows the clone in a "Duplicates" tool
 * window tab, NavigateToDuplicateFix moves the caret to another fragment, and fixes[2] raises the
 * scope's minSize until undone. Each test builds sources in a temporary directory and checks a
 * file to get a problem. It applies fixes inside edt blocks, then asserts on the tool window, the
 * selected editor or a fresh check. needsDisplay skips a test without a display, and close runs
 * after each one.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.Sources
import com.jetbrains.clones.clonedSources
import com.jetbrains.clones.disposeFrames
import com.jetbrains.clones.edt
import com.jetbrains.clones.find
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment
import com.jetbrains.clones.toolwindow.ShowAllDuplicatesPanel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.GraphicsEnvironment
import java.nio.file.Path
import javax.swing.JList
import javax.swing.JTextArea

/** Runs under a real display (.ci/run starts Xvfb): the fixes open windows. */
class DuplicateFixesTest {
  /**
   * JUnit gives each test a fresh temporary directory, so tests never share source files.
   */
  @TempDir
  lateinit var dir: Path

  @BeforeEach
  fun needsDisplay() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display")

  @AfterEach
  fun close() = disposeFrames()

  @Test
  fun `show opens a tab with the clone's fragments, closing it hides the window, a changed file shows nothing`() {
    val sources = clonedSources(dir)
    // single() fails the test unless a/A.java yields exactly one problem.
    val problem = sources.check("a/A.java").single()
    edt { problem.fixes[0].applyFix(sources.project, problem) }
    val toolWindow = ToolWindowManager.getInstance(sources.project).getToolWindow("Duplicates")!!
    val content = toolWindow.contentManager.contents.single()
    assertTrue(toolWindow.isVisible)
    assertEquals("A.java lines 2-11", content.displayName)
    // The list holds one entry per fragment of the clone: the main fragment and one duplicate.
    assertEquals(2, (content.component as ShowAllDuplicatesPanel).find<JList<*>>().single().model.size)

    // Removing the only content leaves the window empty, and the next two asserts expect that to
    // hide it and make it unavailable.
    edt { toolWindow.contentManager.removeContent(content, true) }
    assertFalse(toolWindow.isVisible)
    assertFalse(toolWindow.isAvailable)

    // A newline at offset 0 shifts every later offset, so the problem's fragment no longer matches
    // the file, and the same fix must then add no tab.
    edt { FileDocumentManager.getInstance().getDocument(sources.files.getValue("a/A.java"))!!.insertString(0, "\n") }
    edt { problem.fixes[0].applyFix(sources.project, problem) }
    assertEquals(0, toolWindow.contentManager.contents.size)
  }

  @Test
  fun `navigate goes to the nearest duplicate after the fragment, by path and offset, and wraps`() {
    // Each line is 39 characters plus a newline, 40 in all, so X.java has 1200 characters and
    // Y.java 120, room for offsets up to 900 and 10.
    val line = "x".repeat(39) + "\n"
    val sources = Sources(dir, mapOf("X.java" to line.repeat(30), "Y.java" to line.repeat(3)))
    val x = sources.files.getValue("X.java")
    val y = sources.files.getValue("Y.java")
    fun at(file: String, offset: Int) = TextFragment(sources.files.getValue(file), TextRange(offset, offset + 5))
    // The same descriptor serves every call, so the target comes only from the TextClone.
    val descriptor = InspectionManager.getInstance(sources.project).createProblemDescriptor(
      PsiManager.getInstance(sources.project).findFile(x)!!, TextRange(0, 1), "", ProblemHighlightType.WEAK_WARNING, true)
    fun navigate(main: TextFragment, vararg duplicates: TextFragment): Pair<Any, Int> = edt {
      NavigateToDuplicateFix(TextClone(main, duplicates.toList())).applyFix(sources.project, descriptor)
      val editor = FileEditorManager.getInstance(sources.project).selectedTextEditor!!
      FileDocumentManager.getInstance().getFile(editor.document)!! to (editor.contentComponent as JTextArea).caretPosition
    }

    // The nearest duplicates after X:150 are X:200 and then X:900, so the fix picks X:200.
    assertEquals(x to 200, navigate(at("X.java", 150), at("X.java", 900), at("X.java", 200), at("Y.java", 10)))
    // After X:900 nothing in X.java follows, and Y.java sorts after X.java, so Y:10 is next.
    assertEquals(y to 10, navigate(at("X.java", 900), at("X.java", 150), at("Y.java", 10), at("X.java", 200)))
    // Nothing follows Y:10, so the fix wraps to the first fragment in path order, X:150, ahead of
    // X:900.
    assertEquals(x to 150, navigate(at("Y.java", 10), at("X.java", 900), at("X.java", 150)))
    // With no duplicates the fix moves nothing, and the editor still shows X:150 from the previous
    // call.
    assertEquals(x to 150, navigate(at("Y.java", 10)))
  }

  @Test
  fun `hide raises minSize above the clone's weight until undone`() {
    val sources = clonedSources(dir)
    val problem = sources.check("a/A.java").single()
    val configuration = sources.inspection.state.findConfiguration(
      DuplicateScopeExtension.findScope(sources.files.getValue("a/A.java"))!!)!!
    // After this fix neither file reports the clone, and lowering minSize by one brings it back,
    // so the new value is the smallest that hides it.
    edt { problem.fixes[2].applyFix(sources.project, problem) }
    assertTrue(sources.check("a/A.java").isEmpty())
    // b/B.java holds the duplicate fragment and reports nothing either.
    assertTrue(sources.check("b/B.java").isEmpty())
    configuration.minSize--
    assertEquals(1, sources.check("a/A.java").size)

    // The fix's value is restored so that undo starts from the state the fix left.
    configuration.minSize++
    edt { UndoManager.getInstance(sources.project).undo(null) }
    // Undo puts back the earlier minSize of 50, and the problem reports again.
    assertEquals(50, configuration.minSize)
    assertEquals(1, sources.check("a/A.java").size)
  }
}
