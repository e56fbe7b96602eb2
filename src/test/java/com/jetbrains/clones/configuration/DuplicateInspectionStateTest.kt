/*
 * Checks how DuplicateInspectionState and CommonDuplicateSettings persist. Only values that differ
 * from the defaults are written, and a saved element reads back into an equal state. A language
 * that no installed scope knows is dropped on reading.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.util.JDOMUtil
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DuplicateInspectionStateTest {
  /**
   * Scopes keyed by language name, used to look up the Java and Kotlin configurations.
   */
  private val scopes = DuplicateScopeExtension.findAllUniqueDuplicateScopes().associateBy { it.languageName }

  /**
   * Writes the state into a settings element and returns the XML text, which the assertions
   * compare literally.
   */
  private fun written(state: DuplicateInspectionState) = JDOMUtil.writeElement(Element("settings").also { state.write(it) })

  @Test
  fun `settings are written without their defaults and read back, an unknown language ignored`() {
    val state = DuplicateInspectionState()
    // A fresh state, at its defaults, writes an empty element.
    assertEquals("<settings />\n", written(state))

    state.globalSettings.restrictedDuplicateScope = RestrictedDuplicateScope.DIRECTORY
    state.findConfiguration(scopes.getValue("Kotlin"))!!.apply {
      isEnabled = false
      minSize = 12
    }
    val xml = written(state)
    assertEquals("""
      <settings>
        <GlobalSettings scope="DIRECTORY" />
        <Languages>
          <language enabled="false" minSize="12" name="Kotlin" />
        </Languages>
      </settings>
      """.trimIndent() + "\n", xml)

    val node = Element("settings")
    state.write(node)
    // Cobol matches no installed scope, so read drops it and the rewritten XML equals the
    // original.
    node.getChild("Languages")!!.addContent(Element("language").setAttribute("name", "Cobol").setAttribute("minSize", "3"))
    val read = DuplicateInspectionState()
    read.read(node)
    assertEquals(xml, written(read))
    // Java's minSize is absent from the XML, so it stays at 50 after reading.
    assertEquals(50, read.findConfiguration(scopes.getValue("Java"))!!.minSize)
  }

  @Test
  fun `the saved language settings leave out the languages at their defaults`() {
    val settings = CommonDuplicateSettings()
    // Merely asking for Java's state does not make it saved. Only Kotlin, changed from its
    // default, appears among the saved keys.
    settings.getLanguageState("Java")
    settings.getLanguageState("Kotlin").isEnabled = false
    assertEquals(setOf("Kotlin"), settings.state.languages.keys)
    assertTrue(settings.getLanguageState("Java").isEqualToDefault())
  }
}
