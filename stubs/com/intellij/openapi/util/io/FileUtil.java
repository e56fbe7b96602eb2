// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util.io;

import java.util.ArrayDeque;
import java.util.Deque;

public final class FileUtil {
  /** Replaces a leading {@code ~} (alone or followed by a separator) with the user's home. */
  public static String expandUserHome(String path) {
    if (path.equals("~") || path.startsWith("~/") || path.startsWith("~\\")) {
      return System.getProperty("user.home") + path.substring(1);
    }
    return path;
  }

  /** Joins the path with {@code separatorChar}, folding "." and ".." and repeated separators. */
  public static String toCanonicalPath(String path, char separatorChar) {
    if (path == null) return null;
    String unified = path.replace('\\', '/');
    boolean absolute = unified.startsWith("/");
    Deque<String> parts = new ArrayDeque<>();
    for (String part : unified.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      if (part.equals("..") && !parts.isEmpty() && !parts.peekLast().equals("..")) parts.removeLast();
      else if (!(part.equals("..") && absolute)) parts.addLast(part);
    }
    String joined = String.join(String.valueOf(separatorChar), parts);
    return absolute ? separatorChar + joined : joined;
  }
}
