/*
 * Shows the duplicate options panel in a real frame over a fresh DuplicateInspectionState, and
 * checks that clicks and typing flow straight into that state. Covered are the language checkbox
 * list, each language's minSize field, and the scope combo box. Each test builds its own frame
 * beforehand, and every frame is disposed afterwards. minSize fields are matched to languages by
 * position, in the same order as the list rows.
 */
package com.jetbrains.clones.configuration

import com.intellij.ui.CheckBoxList
import com.jetbrains.clones.disposeFrames
import com.jetbrains.clones.edt
import com.jetbrains.clones.find
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.ValidatableField
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import javax.swing.JComboBox
import javax.swing.JFrame

/** Runs under a real display (.ci/run starts Xvfb). */
class DuplicateInspectionPanelTest {
  /**
   * JUnit creates a new test instance per method by default, so each test gets its own state.
   */
  private val inspectionState = DuplicateInspectionState()
  /**
   * single fails unless exactly one scope reports the language name Kotlin.
   */
  private val kotlin = DuplicateScopeExtension.findAllUniqueDuplicateScopes().single { it.languageName == "Kotlin" }
  private lateinit var frame: JFrame

  @BeforeEach
  fun show() {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display")
    frame = edt { JFrame().apply { add(createDuplicateOptionsPanel(inspectionState)); pack(); isVisible = true } }
  }

  @AfterEach
  fun close() = disposeFrames()

  /**
   * Sends a left-button press and release 4 px in from the row's left edge, at its vertical
   * centre: the spot the test treats as the row's checkbox.
   */
  private fun clickBox(list: CheckBoxList<*>, index: Int) = edt {
    val cell = list.getCellBounds(index, index)
    for (id in listOf(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED)) {
      list.dispatchEvent(MouseEvent(list, id, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 4, cell.centerY.toInt(), 1, false,
                                    MouseEvent.BUTTON1))
    }
  }

  @Test
  fun `ticking a language and typing its minSize go into the state`() {
    val list = frame.find<CheckBoxList<*>>().single()
    val kotlinRow = (0 until list.model.size).single { list.getItemAt(it) == kotlin }
    // The field at the same index as the row is taken as Kotlin's.
    val field = frame.find<ValidatableField>()[kotlinRow]
    val configuration = inspectionState.findConfiguration(kotlin)!!

    // Kotlin starts enabled, so the first click turns it off, selects its row and disables its
    // field. The second click turns both back on.
    clickBox(list, kotlinRow)
    assertFalse(configuration.isEnabled)
    assertEquals(kotlinRow, list.selectedIndex)
    assertFalse(edt { field.isEnabled })
    clickBox(list, kotlinRow)
    assertTrue(configuration.isEnabled)
    assertTrue(edt { field.isEnabled })

    // The field writes its value into the configuration as the text changes, without an apply
    // step.
    edt { field.text = "12" }
    assertEquals(12, configuration.minSize)

    edt { frame.find<JComboBox<*>>().single().selectedItem = RestrictedDuplicateScope.FILE }
    assertEquals(RestrictedDuplicateScope.FILE, inspectionState.globalSettings.restrictedDuplicateScope)
  }

  @Test
  fun `the minSize field refuses an empty or non-numeric value and shows why`() {
    // The first field belongs to the first scope, which is checked below through
    // findAllUniqueDuplicateScopes().first().
    val field = frame.find<ValidatableField>().first()
    // Empty, non-numeric and zero input are all refused with the same tooltip.
    for (wrong in listOf("", "abc", "0")) {
      edt { field.text = wrong }
      assertFalse(field.hasValidValue(), wrong)
      assertEquals("Enter a whole number above 0", edt { field.toolTipText })
    }
    edt { field.text = "7" }
    assertTrue(field.hasValidValue())
    // A valid value clears the tooltip.
    assertNull(edt { field.toolTipText })
    val java = DuplicateScopeExtension.findAllUniqueDuplicateScopes().first()
    assertEquals(7, inspectionState.findConfiguration(java)!!.minSize)
  }
}
