/*
 * A text field that validates its text with a function returning an error message, or null when
 * the text is valid. The error is shown as the user edits, but only while the field is attached to
 * a displayed hierarchy.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBTextField
import org.jetbrains.annotations.Nls

class ValidatableField(
  @Nls text: String,
  columns: Int,
  private val validator: (String) -> String?
) : JBTextField(text, columns) {
  private var disposable: Disposable? = null

  fun hasValidValue(): Boolean {
    // A null message means the text is valid.
    return validator(text) == null
  }

  override fun addNotify() {
    super.addNotify()
    // Adding the field creates a validator tied to a fresh disposable. Removing the field disposes
    // it, so re-adding the field installs a new validator rather than a second one.
    if (disposable == null) {
      disposable = Disposer.newDisposable().apply {
        ComponentValidator(this)
          .withValidator { computeValidationInfo() }
          .andRegisterOnDocumentListener(this@ValidatableField)
          .installOn(this@ValidatableField)
      }
    }
  }

  override fun removeNotify() {
    super.removeNotify()
    disposable?.let { disposable -> Disposer.dispose(disposable) }
    disposable = null
  }

  private fun computeValidationInfo() = validator(this.text)?.let {
    ValidationInfo(it, this)
  }
}
