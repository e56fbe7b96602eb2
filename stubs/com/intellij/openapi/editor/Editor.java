// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor;

import javax.swing.JComponent;

public interface Editor {
  Document getDocument();

  /** The text component that shows the document. */
  JComponent getContentComponent();
}
