/*
 * Builds the duplicate inspection options UI: a global scope combo box on top, a checkbox list of
 * languages on the left, and a card-layout panel in the centre holding one configuration card per
 * language, named by languageName. Every control writes straight into the passed
 * DuplicateInspectionState or GlobalSettings as soon as it changes, with no separate apply step.
 * Ticking a checkbox sets isEnabled on that language's configuration. Selecting a row shows that
 * language's card and enables its controls only if the row is checked. The combo box stores the
 * chosen RestrictedDuplicateScope in GlobalSettings.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.CheckBoxList
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.layout.panel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.JBUI.Borders.empty
import com.intellij.util.ui.JBUI.Borders.emptyLeft
import com.intellij.util.ui.UIUtil
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension

import java.awt.BorderLayout
import java.awt.BorderLayout.CENTER
import java.awt.BorderLayout.NORTH
import java.awt.BorderLayout.WEST
import java.awt.CardLayout

import javax.swing.JPanel
import javax.swing.event.ListSelectionEvent

fun createDuplicateOptionsPanel(inspectionState: DuplicateInspectionState): JPanel {
  val mainPanel = JPanel(BorderLayout(JBUI.scale(2), JBUI.scale(2)))

  val globalSettingsPanel = createGlobalSettings(inspectionState.globalSettings).also {
    it.border = empty(1)
  }

  val languageList = CheckBoxList<DuplicateScope>().apply {
    border = empty(2, 4, 2, 8)
  }

  val descriptionLayout = CardLayout()
  val descriptionPanel = JPanel(descriptionLayout).apply {
    border = emptyLeft(12)
  }

  mainPanel.run {
    add(descriptionPanel, CENTER)
    add(globalSettingsPanel, NORTH)
  }

  // A language gets a row and a card only if its index configuration is enabled and the state has
  // a configuration for it. The card is registered under languageName, which
  // updateDescriptionForSelection later uses to show it.
  DuplicateScopeExtension
    .findAllUniqueDuplicateScopes()
    .filter { it.indexConfiguration.isEnabled }
    .forEach {
      val duplicateInspectionConfiguration = inspectionState.findConfiguration(it)
      if (duplicateInspectionConfiguration != null) {
        languageList.addItem(it, it.languageName, duplicateInspectionConfiguration.isEnabled)
        descriptionPanel.add(it.createConfigurationPanel(duplicateInspectionConfiguration), it.languageName)
      }
    }

  languageList.addListSelectionListener {
    updateDescriptionForSelection(languageList, descriptionLayout, descriptionPanel, it)
  }

  languageList.setCheckBoxListListener { index, value ->
    onScopeCheckedChanged(languageList, inspectionState, descriptionPanel, index, value)
  }

  // Selecting the first row fires the selection listener, so the first card is shown and its
  // enabled state matches its checkbox from the start. With an empty list, no card is selected.
  if (!languageList.isEmpty) {
    languageList.selectedIndex = 0
  }

  // The list is wrapped in a scroll pane so a long language list scrolls instead of stretching the
  // panel.
  mainPanel.add(JBScrollPane(languageList), WEST)
  return mainPanel
}

fun createGlobalSettings(settings: GlobalSettings): JPanel {
  // The combo box offers every RestrictedDuplicateScope option, renders each with toString, and
  // preselects the value currently stored in settings.
  val scopeComboBox = ComboBox(RestrictedDuplicateScope.options.toTypedArray()).also { comboBox ->
    comboBox.renderer = SimpleListCellRenderer.create("", RestrictedDuplicateScope::toString)
    comboBox.selectedItem = settings.restrictedDuplicateScope
    // An item change fires both a deselect event and a select event. The handler reads the current
    // selection each time, so the stored value ends up the same.
    comboBox.addItemListener { onRestrictedScopeSelected(settings, comboBox) }
  }
  return panel {
    row(DuplicatesBundle.getMessage("duplicate.settings.inspection.scope")) {
      scopeComboBox()
    }
  }
}

private fun updateDescriptionForSelection(languageList: CheckBoxList<DuplicateScope>,
                                          descriptionLayout: CardLayout,
                                          descriptionPanel: JPanel,
                                          event: ListSelectionEvent) {
  // The selection is read from the list, not from the event. If no item exists at that index, the
  // shown card is left unchanged.
  val selectedIndex = languageList.selectedIndex
  val duplicateScope = languageList.getItemAt(selectedIndex)
  if (duplicateScope != null) {
    descriptionLayout.show(descriptionPanel, duplicateScope.languageName)
    // The last argument true applies the enabled flag to every child component of the description
    // panel as well.
    UIUtil.setEnabled(descriptionPanel, languageList.isItemSelected(selectedIndex), true)
  }
}

private fun onScopeCheckedChanged(languageList: CheckBoxList<DuplicateScope>,
                                  inspectionState: DuplicateInspectionState,
                                  descriptionPanel: JPanel,
                                  index: Int,
                                  value: Boolean) {
  val duplicateScope = languageList.getItemAt(index)
  if (duplicateScope != null) {
    // A scope with no configuration in the state changes only the UI enablement, not any stored
    // setting.
    inspectionState.findConfiguration(duplicateScope)?.also {
      it.isEnabled = value
    }
    // The card shown is the selected row's, so only ticking that row enables or disables it.
    if (index == languageList.selectedIndex) {
      UIUtil.setEnabled(descriptionPanel, value, true)
    }
  }
}

private fun onRestrictedScopeSelected(globalSettings: GlobalSettings, scopeComboBox: ComboBox<RestrictedDuplicateScope>) {
  globalSettings.restrictedDuplicateScope = scopeComboBox.getItemAt(scopeComboBox.selectedIndex)
}
