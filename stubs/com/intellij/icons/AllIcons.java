// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  public static final class General {
    /** A blank placeholder of the platform's icon size. */
    public static final Icon Locate = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
