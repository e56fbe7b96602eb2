// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.options.advanced;

import com.intellij.ide.plugins.PluginXml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values: those set here, else a system property of the id's name, else the advancedSetting default of plugin.xml. */
public final class AdvancedSettings {
  private static final Map<String, String> values = new ConcurrentHashMap<>();

  public static String getString(String id) {
    String value = values.get(id);
    if (value == null) value = System.getProperty(id, PluginXml.getInstance().advancedSettingDefaults.get(id));
    if (value == null) throw new IllegalArgumentException("Unknown advanced setting " + id);
    return value;
  }

  public static <T extends Enum<T>> T getEnum(String id, Class<T> enumClass) {
    return Enum.valueOf(enumClass, getString(id));
  }

  public static <T extends Enum<T>> void setEnum(String id, T value) {
    values.put(id, value.name());
  }
}
