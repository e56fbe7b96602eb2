// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm

class RegisterToolWindowTask(
  val id: String,
  val anchor: ToolWindowAnchor,
  val canWorkInDumbMode: Boolean,
)
