package com.intellij.profiler.statistics

import com.intellij.openapi.project.Project
import com.intellij.profiler.ui.ProfilerTabComponentNameWithId

/**
 * Usage statistics of the profiler's snapshot views. There is no statistics service to send them to here, so
 * nothing is recorded.
 */
object ProfilerUsageTriggerCollector {
  enum class SnapshotActionFusDescriptor { FG_DRAG, FG_SCROLL, FG_FOCUS_ON_NODE, FG_EXPAND_GROUP, FG_COLLAPSE_GROUP }

  @JvmStatic
  fun logSnapshotInteraction(project: Project?, action: SnapshotActionFusDescriptor, component: ProfilerTabComponentNameWithId) {
  }
}
