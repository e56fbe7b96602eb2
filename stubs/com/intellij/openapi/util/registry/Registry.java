// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util.registry;

import com.intellij.ide.plugins.PluginXml;

/** Values: a system property of the key's name, else the registryKey default of plugin.xml. */
public final class Registry {
  public static boolean is(String key) {
    String value = System.getProperty(key, PluginXml.getInstance().registryDefaults.get(key));
    if (value == null) throw new IllegalArgumentException("Unknown registry key " + key);
    return Boolean.parseBoolean(value);
  }
}
