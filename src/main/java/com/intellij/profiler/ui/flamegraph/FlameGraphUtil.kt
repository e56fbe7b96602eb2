package com.intellij.profiler.ui.flamegraph

/** Tests set the system property `profiler.unit.test` to have the panel update synchronously. */
val isUnitTest: Boolean
  get() = java.lang.Boolean.getBoolean("profiler.unit.test")

/** The index after [i] among [n], wrapping to 0. */
fun nextModulo(i: Int, n: Int): Int = if (n == 0) 0 else (i + 1) % n

/** The index before [i] among [n], wrapping to n - 1. */
fun prevModulo(i: Int, n: Int): Int = if (n == 0) 0 else (i - 1 + n) % n
