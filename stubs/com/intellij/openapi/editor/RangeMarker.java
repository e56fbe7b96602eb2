// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/** A range of a document that moves with edits before and inside it. */
public class RangeMarker {
  private final Document document;
  private final Position start;
  private final Position end;

  public RangeMarker(Document document, int startOffset, int endOffset) {
    this.document = document;
    try {
      start = document.getSwingDocument().createPosition(startOffset);
      end = document.getSwingDocument().createPosition(endOffset);
    }
    catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }

  public Document getDocument() {
    return document;
  }

  public int getStartOffset() {
    return start.getOffset();
  }

  public int getEndOffset() {
    return end.getOffset();
  }

  /** False once the text of the range is deleted. */
  public boolean isValid() {
    return getStartOffset() < getEndOffset();
  }
}
