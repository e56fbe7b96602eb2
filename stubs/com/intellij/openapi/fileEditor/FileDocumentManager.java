// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.Map;

/** One document per file, loaded on first request with its line separators made '\n'. */
public final class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> documents = new IdentityHashMap<>();
  private final Map<Document, VirtualFile> files = new IdentityHashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** Null for a directory or a file that cannot be read as text. */
  public synchronized Document getDocument(VirtualFile file) {
    Document document = documents.get(file);
    if (document == null && !file.isDirectory()) {
      try {
        document = new Document(Files.readString(file.toNioPath()).replace("\r\n", "\n").replace('\r', '\n'));
      }
      catch (IOException e) {
        return null;
      }
      documents.put(file, document);
      files.put(document, file);
    }
    return document;
  }

  public synchronized VirtualFile getFile(Document document) {
    return files.get(document);
  }
}
