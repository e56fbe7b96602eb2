// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the host reads from every META-INF/plugin.xml on the class path: services, project services, extensions, registry keys, advanced settings, settings pages, notification groups. */
public final class PluginXml {
  /** Service interface (or implementation) class name to implementation class name. */
  public final Map<String, String> services = new HashMap<>();
  /** Project service interface (or implementation) class name to implementation class name. */
  public final Map<String, String> projectServices = new HashMap<>();
  /** Qualified extension point name to implementation class names, in declaration order. */
  public final Map<String, List<String>> extensions = new HashMap<>();
  public final Map<String, String> registryDefaults = new HashMap<>();
  public final Map<String, String> advancedSettingDefaults = new HashMap<>();
  /** Class names of the applicationConfigurable settings pages. */
  public final List<String> configurables = new ArrayList<>();
  public final List<String> notificationGroups = new ArrayList<>();

  private static volatile PluginXml instance;

  public static PluginXml getInstance() {
    if (instance == null) {
      synchronized (PluginXml.class) {
        if (instance == null) instance = load();
      }
    }
    return instance;
  }

  /**
   * Creates the service that projectServices (with a project) or services (without) registers, or else the class itself
   * when it is annotated {@code @Service}; null when neither. A project service is created by a constructor taking the
   * project when it has one; otherwise a service is created by one taking nothing.
   */
  public Object createService(Class<?> serviceClass, Project project) {
    String implementation = (project != null ? projectServices : services).get(serviceClass.getName());
    try {
      Class<?> implClass = implementation != null ? Class.forName(implementation, true, serviceClass.getClassLoader())
                           : serviceClass.isAnnotationPresent(Service.class) ? serviceClass : null;
      if (implClass == null) return null;
      Constructor<?> withProject = null;
      if (project != null) {
        for (Constructor<?> constructor : implClass.getDeclaredConstructors()) {
          if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == Project.class) withProject = constructor;
        }
      }
      Constructor<?> constructor = withProject != null ? withProject : implClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return withProject != null ? constructor.newInstance(project) : constructor.newInstance();
    }
    catch (InvocationTargetException e) {
      throw new RuntimeException("Cannot create service " + serviceClass.getName(), e.getCause());
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException("Cannot create service " + serviceClass.getName(), e);
    }
  }

  private static PluginXml load() {
    PluginXml result = new PluginXml();
    try {
      Enumeration<URL> urls = PluginXml.class.getClassLoader().getResources("META-INF/plugin.xml");
      for (URL url : Collections.list(urls)) {
        try (InputStream in = url.openStream()) {
          result.read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read META-INF/plugin.xml", e);
    }
    return result;
  }

  private void read(Element root) {
    for (Element block : children(root, "extensions")) {
      String ns = block.getAttribute("defaultExtensionNs");
      for (Element e : children(block, null)) {
        switch (e.getTagName()) {
          case "applicationService" -> {
            String impl = e.getAttribute("serviceImplementation");
            String iface = e.getAttribute("serviceInterface");
            services.put(iface.isEmpty() ? impl : iface, impl);
          }
          case "projectService" -> {
            String impl = e.getAttribute("serviceImplementation");
            String iface = e.getAttribute("serviceInterface");
            projectServices.put(iface.isEmpty() ? impl : iface, impl);
          }
          case "registryKey" -> registryDefaults.put(e.getAttribute("key"), e.getAttribute("defaultValue"));
          case "advancedSetting" -> advancedSettingDefaults.put(e.getAttribute("id"), e.getAttribute("default"));
          case "applicationConfigurable" -> configurables.add(e.getAttribute("instance"));
          case "notificationGroup" -> notificationGroups.add(e.getAttribute("id"));
          default -> extensions.computeIfAbsent(ns + "." + e.getTagName(), k -> new ArrayList<>())
            .add(e.hasAttribute("implementationClass") ? e.getAttribute("implementationClass") : e.getAttribute("implementation"));
        }
      }
    }
  }

  private static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e && (tag == null || tag.equals(e.getTagName()))) result.add(e);
    }
    return result;
  }
}
