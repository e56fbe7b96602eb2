// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;

public class DocumentContent extends DiffContent {
  private final Document document;

  public DocumentContent(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }
}
