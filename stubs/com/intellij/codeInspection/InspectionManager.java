// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

@Service(Service.Level.PROJECT)
public final class InspectionManager {
  public static InspectionManager getInstance(Project project) {
    return project.getService(InspectionManager.class);
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, TextRange rangeInElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    // This stub drops highlightType and onTheFly, which the platform's descriptor keeps.
    return new ProblemDescriptor(psiElement, rangeInElement, descriptionTemplate, highlightType, fixes);
  }
}
