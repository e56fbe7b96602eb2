// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NioFiles {
  public static Path createDirectories(Path path) throws IOException {
    return Files.createDirectories(path);
  }
}
