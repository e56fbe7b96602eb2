// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginXml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The extensions registered in plugin.xml under this name, each created once by its constructor. */
public final class ExtensionPointName<T> {
  private static final Map<String, List<Object>> created = new ConcurrentHashMap<>();
  private final String name;

  private ExtensionPointName(String name) {
    this.name = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public List<T> getExtensions() {
    return getExtensionList();
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    // Each name's list is built once and kept for the life of the process, unlike the IDE, whose
    // list follows plugins loaded and unloaded at runtime.
    return (List<T>)created.computeIfAbsent(name, n -> {
      List<Object> result = new ArrayList<>();
      for (String className : PluginXml.getInstance().extensions.getOrDefault(n, List.of())) {
        try {
          var constructor = Class.forName(className).getDeclaredConstructor();
          constructor.setAccessible(true);
          result.add(constructor.newInstance());
        }
        catch (ReflectiveOperationException e) {
          throw new RuntimeException("Cannot create extension " + className, e);
        }
      }
      return List.copyOf(result);
    });
  }
}
