/*
 * Keeps the one setting shared by all languages, where duplicates are searched, as a JDOM
 * attribute.
 */
package com.jetbrains.clones.configuration

import org.jdom.Element

/** The settings for all languages; write leaves out what is at its default. */
class GlobalSettings {
  var restrictedDuplicateScope: RestrictedDuplicateScope = RestrictedDuplicateScope.PROJECT

  fun write(node: Element) {
    if (restrictedDuplicateScope != RestrictedDuplicateScope.PROJECT) {
      node.setAttribute(optionScope, restrictedDuplicateScope.name)
    }
  }

  fun read(node: Element) {
    // A missing or unknown name falls back to PROJECT, the same value that write leaves out.
    restrictedDuplicateScope = RestrictedDuplicateScope.entries.firstOrNull { it.name == node.getAttributeValue(optionScope) }
                               ?: RestrictedDuplicateScope.PROJECT
  }

  private companion object {
    const val optionScope = "scope"
  }
}
