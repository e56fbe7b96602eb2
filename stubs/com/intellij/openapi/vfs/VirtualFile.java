// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

/** A file of the local file system. */
public class VirtualFile {
  private final Path path;

  public VirtualFile(Path path) {
    this.path = path.toAbsolutePath().normalize();
  }

  public String getPath() {
    return path.toString().replace('\\', '/');
  }

  public boolean isDirectory() {
    return Files.isDirectory(path);
  }

  public Path toNioPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile file && file.path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
