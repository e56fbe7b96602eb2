// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.options;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JButton;
import javax.swing.JComponent;

/** Shows one settings page in a dialog: OK applies and closes, Apply applies. */
public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    try {
      var constructor = configurableClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      // The page is built by its no-argument constructor and shown alone, whereas the IDE opens
      // its full settings dialog with the registered page of that class selected.
      editConfigurable(constructor.newInstance());
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException("Cannot create " + configurableClass.getName(), e);
    }
  }

  /** Opens the applicationConfigurable of plugin.xml with that display name; false when none has it. */
  public boolean showSettingsDialog(Project project, String nameToSelect) {
    for (String className : PluginXml.getInstance().configurables) {
      try {
        Configurable configurable = (Configurable)Class.forName(className).getDeclaredConstructor().newInstance();
        if (configurable.getDisplayName().equals(nameToSelect)) {
          editConfigurable(configurable);
          return true;
        }
      }
      catch (ReflectiveOperationException e) {
        throw new RuntimeException("Cannot create " + className, e);
      }
    }
    return false;
  }

  public boolean editConfigurable(Configurable configurable) {
    JComponent component = configurable.createComponent();
    DialogWrapper dialog = new DialogWrapper(null) {
      {
        setTitle(configurable.getDisplayName());
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return component;
      }

      @Override
      protected JComponent createSouthAdditionalPanel() {
        JButton apply = new JButton("Apply");
        apply.addActionListener(e -> configurable.apply());
        return apply;
      }

      @Override
      protected void doOKAction() {
        configurable.apply();
        super.doOKAction();
      }
    };
    return dialog.showAndGet();
  }
}
