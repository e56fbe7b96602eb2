// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.requests;

public abstract class DiffRequest {
}
