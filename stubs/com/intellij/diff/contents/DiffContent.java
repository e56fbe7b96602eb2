// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.contents;

/** One side of a diff. */
public abstract class DiffContent {
}
