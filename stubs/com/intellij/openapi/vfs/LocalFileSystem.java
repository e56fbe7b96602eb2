// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.vfs;

import java.io.File;

public final class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  /** Null when the file does not exist. */
  public VirtualFile findFileByIoFile(File file) {
    return file.exists() ? new VirtualFile(file.toPath()) : null;
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByIoFile(new File(path));
  }
}
