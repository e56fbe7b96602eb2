// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project;

public interface Project {
  /** The project's service of this class, created on first request (see ProjectImpl). */
  <T> T getService(Class<T> serviceClass);

  String getBasePath();
}
