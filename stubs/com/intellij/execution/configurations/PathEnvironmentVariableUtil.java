// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.configurations;

import java.io.File;

public final class PathEnvironmentVariableUtil {
  /** The first executable file of that name in the folders of PATH, or null. */
  public static File findInPath(String fileBaseName) {
    String path = System.getenv("PATH");
    if (path == null) return null;
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) continue;
      File file = new File(dir, fileBaseName);
      if (file.isFile() && file.canExecute()) return file;
    }
    return null;
  }
}
