// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.layout

/** A condition on components' state that tells its listeners when it changes. */
abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)
}
