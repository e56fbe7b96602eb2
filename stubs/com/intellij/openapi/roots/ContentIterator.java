// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentIterator {
  /** Returns false to stop. */
  boolean processFile(VirtualFile fileOrDir);
}
