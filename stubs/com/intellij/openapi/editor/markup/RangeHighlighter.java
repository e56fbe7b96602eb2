// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

/** A highlighted range; tag is the Swing highlighter's handle of the highlight. */
public class RangeHighlighter extends RangeMarker {
  private final Object tag;

  public RangeHighlighter(Document document, int startOffset, int endOffset, Object tag) {
    super(document, startOffset, endOffset);
    this.tag = tag;
  }

  public Object getTag() {
    return tag;
  }
}
