// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.diff.util.DiffUserDataKeys;
import com.intellij.openapi.util.Key;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two texts side by side, titled, with the lines that differ (by java-diff-utils' line diff) marked on both sides.
 * The texts can be edited unless the FORCE_READ_ONLY hint is true.
 */
public class DiffRequestPanel {
  private static final Color CHANGED = new Color(0xD6E4F7);
  private final JPanel component = new JPanel(new GridLayout(1, 2, 4, 0));
  private final JLabel[] titles = {new JLabel(), new JLabel()};
  private final JTextArea[] texts = {new JTextArea(), new JTextArea()};
  private final Map<Key<?>, Object> hints = new HashMap<>();

  DiffRequestPanel() {
    for (int side = 0; side < 2; side++) {
      texts[side].setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
      JPanel pane = new JPanel(new BorderLayout());
      titles[side].setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      pane.add(titles[side], BorderLayout.NORTH);
      pane.add(new JScrollPane(texts[side]), BorderLayout.CENTER);
      component.add(pane);
    }
  }

  public JComponent getComponent() {
    return component;
  }

  public <T> void putContextHints(Key<T> key, T value) {
    hints.put(key, value);
  }

  public void setRequest(DiffRequest request) {
    // Requests other than SimpleDiffRequest show two empty sides here, and only DocumentContent
    // supplies text, whereas the platform has viewers for other kinds of request and content.
    List<DiffContent> contents = request instanceof SimpleDiffRequest simple ? simple.getContents() : List.of();
    List<String> contentTitles = request instanceof SimpleDiffRequest simple ? simple.getContentTitles() : List.of();
    String[][] lines = new String[2][];
    for (int side = 0; side < 2; side++) {
      String text = side < contents.size() && contents.get(side) instanceof DocumentContent document ? document.getDocument().getText() : "";
      titles[side].setText(side < contentTitles.size() ? contentTitles.get(side) : null);
      texts[side].setText(text);
      texts[side].setCaretPosition(0);
      // Of the context hints, only FORCE_READ_ONLY is read, and only when setRequest runs.
      texts[side].setEditable(!Boolean.TRUE.equals(hints.get(DiffUserDataKeys.FORCE_READ_ONLY)));
      texts[side].getHighlighter().removeAllHighlights();
      lines[side] = text.isEmpty() ? new String[0] : text.split("\n", -1);
    }
    // Changed lines are marked whole here, while the platform's viewer also marks changes inside a
    // line.
    for (AbstractDelta<String> delta : DiffUtils.diff(List.of(lines[0]), List.of(lines[1])).getDeltas()) {
      mark(texts[0], delta.getSource().getPosition(), delta.getSource().size());
      mark(texts[1], delta.getTarget().getPosition(), delta.getTarget().size());
    }
  }

  private static void mark(JTextArea text, int firstLine, int count) {
    if (count == 0) return;
    try {
      int end = text.getLineEndOffset(firstLine + count - 1);
      text.getHighlighter().addHighlight(text.getLineStartOffset(firstLine), end, new DefaultHighlighter.DefaultHighlightPainter(CHANGED));
    }
    catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }
}
