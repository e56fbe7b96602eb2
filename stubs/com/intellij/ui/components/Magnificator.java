// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

import java.awt.Point;

public interface Magnificator {
  /** The client property of a viewport's view that holds its magnificator. */
  String CLIENT_PROPERTY_KEY = "Magnificator";

  /** Magnifies the view by {@code scale} around {@code at}; returns where {@code at} is afterwards. */
  Point magnify(double scale, Point at);
}
