package com.jetbrains.clones.configuration

import org.jdom.Element

/**
 * The inspection's settings for one language: whether it is checked, and the least weight (in tokens) of a reported
 * fragment. write leaves out what is at its default, so an all-default configuration writes nothing.
 */
class DuplicateInspectionConfiguration(private val defaultMinSize: Int) {
  var isEnabled: Boolean = true
  var minSize: Int = defaultMinSize

  fun write(node: Element) {
    if (!isEnabled) node.setAttribute(optionEnabled, "false")
    if (minSize != defaultMinSize) node.setAttribute(optionMinSize, minSize.toString())
  }

  fun read(node: Element) {
    isEnabled = node.getAttributeValue(optionEnabled) != "false"
    minSize = node.getAttributeValue(optionMinSize)?.toIntOrNull() ?: defaultMinSize
  }

  private companion object {
    const val optionEnabled = "enabled"
    const val optionMinSize = "minSize"
  }
}
