/*
 * Holds the duplicate inspection settings: one GlobalSettings plus one
 * DuplicateInspectionConfiguration per language. The configurations are created from the defaults
 * of every registered unique scope when the object is constructed. write serializes these into a
 * JDOM element as GlobalSettings and Languages children, and read applies matching children back
 * onto the existing objects. The language set is fixed at construction, so read never adds
 * entries.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.util.JDOMUtil
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension

import org.jdom.Element
import org.jetbrains.annotations.NonNls

class DuplicateInspectionState {
  val globalSettings = GlobalSettings()
  private val inspectionConfigurations = createDefaultConfigurations()

  private fun createDefaultConfigurations(): Map<String, DuplicateInspectionConfiguration> {
    // If two scopes share a languageName, associateBy keeps the later one's configuration.
    return DuplicateScopeExtension.findAllUniqueDuplicateScopes().associateBy({ it.languageName }, { it.createDefaultConfiguration() })
  }

  fun findConfiguration(scope: DuplicateScope): DuplicateInspectionConfiguration? = inspectionConfigurations[scope.languageName]

  fun write(node: Element) {
    val languages = Element(fieldLanguages)
    for ((language, configuration) in inspectionConfigurations) {
      val data = Element(fieldLanguage)
      configuration.write(data)
      // A language whose configuration writes nothing produces no element, so an all-default setup
      // can leave the Languages element empty and omitted.
      if (!JDOMUtil.isEmpty(data)) {
        data.setAttribute(optionLanguage, language)
        languages.addContent(data)
      }
    }

    val globalSettingsElement = Element(fieldGlobal)
    globalSettings.write(globalSettingsElement)
    if (!JDOMUtil.isEmpty(globalSettingsElement)) {
      node.addContent(globalSettingsElement)
    }

    if (!JDOMUtil.isEmpty(languages)) {
      node.addContent(languages)
    }
  }

  fun read(node: Element) {
    val languagesElement = node.getChild(fieldLanguages)
    // A missing Languages element gives an empty list, and every configuration keeps its defaults.
    val languageNodes = languagesElement?.children.orEmpty()
    for (languageNode in languageNodes.filter { it.name == fieldLanguage }) {
      val languageName = languageNode.getAttributeValue(optionLanguage)
      if (languageName != null) {
        // Names that are absent or not among the registered languages are silently ignored.
        inspectionConfigurations[languageName]?.read(languageNode)
      }
    }

    val globalSettingsElement = node.getChild(fieldGlobal)
    if (globalSettingsElement != null) {
      globalSettings.read(globalSettingsElement)
    }
  }

  companion object {
    /**
     * These element and attribute names define the stored format that read and write share, so
     * renaming one stops read from finding data written under the old name.
     */
    @NonNls
    private const val fieldGlobal = "GlobalSettings"
    @NonNls
    private const val fieldLanguages = "Languages"
    @NonNls
    private const val fieldLanguage = "language"
    @NonNls
    private const val optionLanguage = "name"
  }
}
