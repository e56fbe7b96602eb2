package com.intellij.profiler.ui

/** Names a component of a profiler tab, e.g. for usage statistics. */
interface ProfilerTabComponentNameWithId

enum class CommonProfilerTabNameWithId : ProfilerTabComponentNameWithId {
  FLAME_GRAPH
}
