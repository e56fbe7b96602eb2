// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

/** The project's editor window: a frame with a read-only text tab per open file. Call it on the Swing event thread. */
@Service(Service.Level.PROJECT)
public final class FileEditorManager {
  private final Project project;
  private final Map<VirtualFile, Editor> editors = new LinkedHashMap<>();
  private JFrame frame;
  private JTabbedPane tabs;

  public FileEditorManager(Project project) {
    this.project = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /** Opens the file (or selects its tab) with the caret at the descriptor's offset; null if it has no text. */
  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    Document document = FileDocumentManager.getInstance().getDocument(descriptor.getFile());
    if (document == null) return null;
    if (frame == null) {
      tabs = new JTabbedPane();
      frame = new JFrame(project.getBasePath());
      frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      frame.add(tabs);
      frame.setSize(800, 600);
    }
    Editor editor = editors.computeIfAbsent(descriptor.getFile(), file -> {
      JTextArea text = new JTextArea(document.getSwingDocument());
      text.setEditable(false);
      text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
      tabs.addTab(file.getPresentableName(), new JScrollPane(text));
      return new Editor() {
        @Override
        public Document getDocument() {
          return document;
        }

        @Override
        public JComponent getContentComponent() {
          return text;
        }
      };
    });
    JTextArea text = (JTextArea)editor.getContentComponent();
    tabs.setSelectedIndex(new java.util.ArrayList<>(editors.values()).indexOf(editor));
    frame.setVisible(true);
    text.setCaretPosition(Math.min(descriptor.getOffset(), document.getTextLength()));
    try {
      Rectangle caret = text.modelToView2D(text.getCaretPosition()).getBounds();
      text.scrollRectToVisible(caret);
    }
    catch (javax.swing.text.BadLocationException ignored) {
    }
    if (focusEditor) {
      frame.toFront();
      text.requestFocusInWindow();
    }
    return editor;
  }

  /** The editor of the selected tab, or null when none is open. */
  public Editor getSelectedTextEditor() {
    return tabs == null || tabs.getSelectedIndex() < 0 ? null : new java.util.ArrayList<>(editors.values()).get(tabs.getSelectedIndex());
  }
}
