// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleFileDescriptor() {
    return new FileChooserDescriptor(true, false);
  }

  /** On macOS an application bundle is a folder, so folders may be chosen too. */
  public static FileChooserDescriptor createSingleFileOrExecutableAppDescriptor() {
    return new FileChooserDescriptor(true, System.getProperty("os.name").startsWith("Mac"));
  }
}
