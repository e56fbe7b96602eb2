/*
 * Loads two rasterized debugger icons once, when the class is first used, through the platform
 * IconManager with this class's loader. It also keeps a static sizes array, which the static block
 * sets to null.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PlatformDebuggerParallelStacksIcons {
  /**
   * Each icon passes its own fixed cache key and flags straight through.
   */
  @NotNull private static Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, PlatformDebuggerParallelStacksIcons.class.getClassLoader(),
                                                        cacheKey, flags);
  }

  @NotNull public static final Icon FitSelected = load("icons/parallelStacks/fitSelected.svg", 869507515, 2);
  @NotNull public static final Icon ParallelStacks = load("icons/parallelStacks/parallelStacks.svg", 1077448020, 2);
  private static int[] sizes;

  static {
    setSizes(null);
  }

  public static void setSizes(int[] sizes) {
    PlatformDebuggerParallelStacksIcons.sizes = sizes;
  }

  public static int[] getSizes() {
    return sizes;
  }
}
