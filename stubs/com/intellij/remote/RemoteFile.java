// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote;

/** A path on a remote machine, with the separators of its system. */
public final class RemoteFile {
  private final String path;

  public RemoteFile(String path, boolean isWindows) {
    this.path = isWindows ? path.replace('/', '\\') : path.replace('\\', '/');
  }

  public String getPath() {
    return path;
  }

  /** A drive letter path such as C:\dir or C:/dir. */
  public static boolean isWindowsPath(String path) {
    return path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
  }
}
