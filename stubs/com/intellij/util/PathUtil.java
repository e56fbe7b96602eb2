// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class PathUtil {
  /** The path up to its last '/' (or '\\'), without trailing separators; "" when there is none. */
  public static String getParentPath(String path) {
    if (path.length() == 0) return "";
    int end = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    if (end == path.length() - 1) end = Math.max(path.lastIndexOf('/', end - 1), path.lastIndexOf('\\', end - 1));
    if (end == -1) return "";
    if (end == 0) return path.substring(0, 1);
    return path.substring(0, end);
  }
}
