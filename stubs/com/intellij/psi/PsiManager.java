// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.psi;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One PsiFile per text file; its text is the file's document. */
@Service(Service.Level.PROJECT)
public final class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

  public PsiManager(Project project) {
    this.project = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public PsiFile findFile(VirtualFile file) {
    // A file with no document gives null here, whereas the IDE still gives a PsiFile for binary
    // files.
    if (!file.isValid() || FileDocumentManager.getInstance().getDocument(file) == null) return null;
    return files.computeIfAbsent(file, f -> new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return f;
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public PsiFile getContainingFile() {
        return this;
      }

      @Override
      public String getText() {
        Document document = FileDocumentManager.getInstance().getDocument(f);
        return document == null ? "" : document.getText();
      }

      @Override
      public String toString() {
        return "PsiFile:" + f.getName();
      }
    });
  }
}
