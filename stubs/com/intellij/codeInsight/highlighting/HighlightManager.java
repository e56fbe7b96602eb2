// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import java.util.Collection;

/** Paints range highlights with the key's background through the editor's Swing highlighter. */
@Service(Service.Level.PROJECT)
public final class HighlightManager {
  public static HighlightManager getInstance(Project project) {
    return project.getService(HighlightManager.class);
  }

  /**
   * Only the key's background is painted and hideByTextChange is ignored here, while the platform
   * applies all of the key's attributes.
   */
  public void addRangeHighlight(Editor editor, int startOffset, int endOffset, TextAttributesKey attributesKey,
                                boolean hideByTextChange, Collection<? super RangeHighlighter> outHighlighters) {
    JTextComponent text = (JTextComponent)editor.getContentComponent();
    try {
      Object tag = text.getHighlighter()
        .addHighlight(startOffset, endOffset, new DefaultHighlighter.DefaultHighlightPainter(attributesKey.getBackground()));
      RangeHighlighter highlighter = new RangeHighlighter(editor.getDocument(), startOffset, endOffset, tag);
      if (outHighlighters != null) outHighlighters.add(highlighter);
    }
    catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }

  public boolean removeSegmentHighlighter(Editor editor, RangeHighlighter highlighter) {
    ((JTextComponent)editor.getContentComponent()).getHighlighter().removeHighlight(highlighter.getTag());
    return true;
  }
}
