// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text with '\n' line separators, held in a Swing document that editors show and range markers follow. */
public class Document {
  private final PlainDocument text = new PlainDocument();
  private long modificationStamp;

  public Document(CharSequence initialText) {
    insertString(0, initialText);
    modificationStamp = 0;
    text.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        modificationStamp++;
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        modificationStamp++;
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
  }

  public String getText() {
    try {
      return text.getText(0, text.getLength());
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  public int getTextLength() {
    return text.getLength();
  }

  public long getModificationStamp() {
    return modificationStamp;
  }

  public int getLineNumber(int offset) {
    return text.getDefaultRootElement().getElementIndex(offset);
  }

  public int getLineStartOffset(int line) {
    return text.getDefaultRootElement().getElement(line).getStartOffset();
  }

  /** The offset of the line's end, before its separator. */
  public int getLineEndOffset(int line) {
    return Math.min(text.getDefaultRootElement().getElement(line).getEndOffset() - 1, getTextLength());
  }

  public void insertString(int offset, CharSequence s) {
    try {
      text.insertString(offset, s.toString(), null);
    }
    catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }

  public RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return new RangeMarker(this, startOffset, endOffset);
  }

  /** The Swing document that editors of this document show. */
  public javax.swing.text.Document getSwingDocument() {
    return text;
  }
}
