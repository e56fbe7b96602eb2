// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

public interface ZoomableViewport {
  Magnificator getMagnificator();
}
