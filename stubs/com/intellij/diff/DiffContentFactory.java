// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff;

import com.intellij.diff.contents.DocumentContent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class DiffContentFactory {
  private static final DiffContentFactory INSTANCE = new DiffContentFactory();

  public static DiffContentFactory getInstance() {
    return INSTANCE;
  }

  /** A content over a document of its own holding the text. */
  public DocumentContent create(Project project, String text) {
    return new DocumentContent(new Document(text));
  }
}
