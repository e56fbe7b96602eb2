// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * A project over a folder. Its services come from the projectService entries of plugin.xml, or are classes annotated
 * {@code @Service}; each is created once, by a constructor taking the project or else by one taking nothing.
 */
public class ProjectImpl implements Project {
  private final Path basePath;
  private final Map<Class<?>, Object> services = new HashMap<>();

  public ProjectImpl(Path basePath) {
    this.basePath = basePath.toAbsolutePath().normalize();
  }

  @Override
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = services.get(serviceClass);
    if (service == null) {
      service = PluginXml.getInstance().createService(serviceClass, this);
      if (service == null) return null;
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }

  @Override
  public String getBasePath() {
    return basePath.toString().replace('\\', '/');
  }
}
