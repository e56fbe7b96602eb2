// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

public final class IconManager {
  private static final IconManager INSTANCE = new IconManager();

  public static IconManager getInstance() {
    return INSTANCE;
  }

  /** Loads the image at {@code path} through {@code loader}; a missing or undecodable one gives an empty icon. */
  public Icon loadRasterizedIcon(String path, ClassLoader loader, int cacheKey, int flags) {
    URL url = loader.getResource(path);
    try {
      Image image = url == null ? null : ImageIO.read(url);
      return image == null ? new ImageIcon() : new ImageIcon(image);
    }
    catch (IOException e) {
      return new ImageIcon();
    }
  }
}
