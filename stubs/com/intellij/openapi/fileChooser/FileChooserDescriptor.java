// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileChooser;

/** What a file chooser may pick: files, folders, or both. */
public class FileChooserDescriptor {
  private final boolean chooseFiles;
  private final boolean chooseFolders;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
  }

  public boolean isChooseFiles() {
    return chooseFiles;
  }

  public boolean isChooseFolders() {
    return chooseFolders;
  }
}
