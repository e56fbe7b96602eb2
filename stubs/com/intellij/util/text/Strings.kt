// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.text

/** Null for null or empty text. */
fun String?.nullize(): String? = if (isNullOrEmpty()) null else this
