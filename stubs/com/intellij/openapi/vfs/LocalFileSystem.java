// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<Path, VirtualFile> files = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  /** The file at this path, or null when there is none. */
  public VirtualFile findFileByNioFile(Path path) {
    Path file = path.toAbsolutePath().normalize();
    return Files.exists(file) ? files.computeIfAbsent(file, VirtualFile::new) : null;
  }
}
