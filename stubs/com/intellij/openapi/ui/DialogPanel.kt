// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.LayoutManager
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.border.Border

/** A panel that holds its fields' bindings (apply, reset, isModified) and their input validators. */
open class DialogPanel(layout: LayoutManager? = null) : JPanel(layout) {
  private class Binding(val apply: () -> Unit, val reset: () -> Unit, val isModified: () -> Boolean)

  private val bindings = mutableListOf<Binding>()
  private val validators = mutableListOf<Pair<JComponent, () -> ValidationInfo?>>()
  private val validationCallbacks = mutableListOf<(Map<JComponent, ValidationInfo>) -> Unit>()

  internal fun addBinding(apply: () -> Unit, reset: () -> Unit, isModified: () -> Boolean) {
    bindings += Binding(apply, reset, isModified)
  }

  /** Adds a validator; the caller runs [validate] when the component's input changes. */
  internal fun addValidator(component: JComponent, validator: () -> ValidationInfo?) {
    validators += component to validator
  }

  fun apply() = bindings.forEach { it.apply() }

  fun reset() = bindings.forEach { it.reset() }

  fun isModified(): Boolean = bindings.any { it.isModified() }

  /** [callback] gets the failing validations each time an input is validated. */
  fun registerValidators(parentDisposable: Disposable, callback: (Map<JComponent, ValidationInfo>) -> Unit) {
    validationCallbacks += callback
    Disposer.register(parentDisposable) { validationCallbacks.remove(callback) }
  }

  /** Runs every validator of enabled components and hands the failures to the registered callbacks. */
  fun validateAll(): List<ValidationInfo> {
    val failures = LinkedHashMap<JComponent, ValidationInfo>()
    for ((component, validator) in validators) {
      if (component.isEnabled) validator()?.let { failures.putIfAbsent(component, it) }
    }
    validationCallbacks.toList().forEach { it(failures) }
    return failures.values.toList()
  }

  fun withBorder(border: Border): DialogPanel {
    setBorder(border)
    return this
  }
}
