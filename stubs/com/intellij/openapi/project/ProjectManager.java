// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectImpl;

import java.nio.file.Path;

/** The host opens no projects; the default project stands for settings that belong to none. */
public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final Project defaultProject = new ProjectImpl(Path.of(System.getProperty("user.home")));

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project[] getOpenProjects() {
    return new Project[0];
  }

  public Project getDefaultProject() {
    return defaultProject;
  }
}
