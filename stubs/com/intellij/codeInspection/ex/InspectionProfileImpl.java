// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** A profile: one instance of each localInspection of plugin.xml, by short name, holding its settings. */
public class InspectionProfileImpl {
  private final Map<String, InspectionProfileEntry> tools = new LinkedHashMap<>();

  public InspectionProfileImpl() {
    for (String className : PluginXml.getInstance().extensions.getOrDefault("com.intellij.localInspection", List.of())) {
      try {
        InspectionProfileEntry tool = (InspectionProfileEntry)Class.forName(className).getDeclaredConstructor().newInstance();
        tools.put(tool.getShortName(), tool);
      }
      catch (ReflectiveOperationException e) {
        throw new RuntimeException("Cannot create inspection " + className, e);
      }
    }
  }

  public InspectionProfileEntry getUnwrappedTool(String shortName, PsiElement element) {
    return tools.get(shortName);
  }

  /** Hands the tool named by the key to the consumer to change its settings. */
  @SuppressWarnings("unchecked")
  public <T extends InspectionProfileEntry> void modifyToolSettings(Key<T> shortNameKey, PsiElement psiElement, Consumer<? super T> toolConsumer) {
    T tool = (T)tools.get(shortNameKey.toString());
    if (tool != null) toolConsumer.accept(tool);
  }
}
