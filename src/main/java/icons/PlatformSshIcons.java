/*
 * Holds a port forwarding icon, loaded through IconManager with this class's loader, and a static
 * icon key that the static block sets to a fixed string and callers may replace.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PlatformSshIcons {
  @NotNull private static Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, PlatformSshIcons.class.getClassLoader(), cacheKey, flags);
  }

  @NotNull public static final Icon PortForwarding = load("icons/portForwarding.png", 0, 1);
  private static String iconKey;

  static {
    setIconKey("KXMhMc");
  }

  public static void setIconKey(String iconKey) {
    PlatformSshIcons.iconKey = iconKey;
  }

  public static String getIconKey() {
    return iconKey;
  }
}
