// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/** A problem found by an inspection: where, what, and the fixes offered. */
public class ProblemDescriptor {
  private final PsiElement psiElement;
  private final TextRange textRangeInElement;
  private final String descriptionTemplate;
  private final LocalQuickFix[] fixes;

  ProblemDescriptor(PsiElement psiElement, TextRange textRangeInElement, String descriptionTemplate,
                    ProblemHighlightType highlightType, LocalQuickFix[] fixes) {
    this.psiElement = psiElement;
    this.textRangeInElement = textRangeInElement;
    this.descriptionTemplate = descriptionTemplate;
    this.fixes = fixes;
  }

  public PsiElement getPsiElement() {
    return psiElement;
  }

  public TextRange getTextRangeInElement() {
    return textRangeInElement;
  }

  public String getDescriptionTemplate() {
    return descriptionTemplate;
  }

  public LocalQuickFix[] getFixes() {
    return fixes;
  }
}
