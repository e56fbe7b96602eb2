// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  PsiFile getContainingFile();

  String getText();
}
