// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

/** A file as one element: here a file is not parsed into a tree. */
public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
}
