// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.contents;

public class EmptyContent extends DiffContent {
}
