// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
