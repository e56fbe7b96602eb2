// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

/** A file of the local file system; LocalFileSystem hands out one instance per path. */
public class VirtualFile {
  private final Path file;

  VirtualFile(Path file) {
    this.file = file;
  }

  /** The absolute path with '/' separators. */
  public String getPath() {
    return file.toString().replace('\\', '/');
  }

  public String getName() {
    return file.getFileName().toString();
  }

  public String getPresentableName() {
    return getName();
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public boolean isDirectory() {
    return Files.isDirectory(file);
  }

  public boolean isValid() {
    return Files.exists(file);
  }

  public Path toNioPath() {
    return file;
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
