// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public final class InspectionProjectProfileManager {
  /**
   * This stub holds one fixed profile per project; the IDE gives the profile the project currently
   * uses.
   */
  private final InspectionProfileImpl currentProfile = new InspectionProfileImpl();

  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }

  public InspectionProfileImpl getCurrentProfile() {
    return currentProfile;
  }
}
