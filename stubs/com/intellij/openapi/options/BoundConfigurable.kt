// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

/** A settings page whose panel holds its bindings: apply, reset and isModified go to the panel. */
abstract class BoundConfigurable(private val displayName: String, val helpTopic: String? = null) : Configurable {
  private val panel: DialogPanel by lazy { createPanel() }

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = displayName

  override fun createComponent(): JComponent = panel.also { it.reset() }

  override fun isModified(): Boolean = panel.isModified()

  override fun apply() = panel.apply()

  override fun reset() = panel.reset()
}
