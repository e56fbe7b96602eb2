// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.tree;

import javax.swing.tree.TreePath;
import java.util.Objects;
import java.util.function.Function;

/** Tells a tree walk whether a path is the one looked for, leads to it, or may be skipped. */
public interface TreeVisitor {
  enum Action { INTERRUPT, CONTINUE, SKIP_CHILDREN, SKIP_SIBLINGS }

  Action visit(TreePath path);

  /** Looks for a path whose components, converted, equal those of the given path (a null path is the root). */
  class ByTreePath<T> implements TreeVisitor {
    private final boolean ignoreRoot;
    private final TreePath path;
    private final Function<Object, ? extends T> converter;

    public ByTreePath(boolean ignoreRoot, TreePath path, Function<Object, ? extends T> converter) {
      this.ignoreRoot = ignoreRoot;
      this.path = path;
      this.converter = converter;
    }

    @Override
    public Action visit(TreePath visited) {
      Object[] components = visited.getPath();
      int skip = ignoreRoot ? 1 : 0;
      int count = components.length - skip;
      int wanted = path == null ? 0 : path.getPathCount();
      if (count > wanted) return Action.SKIP_CHILDREN;
      for (int i = 0; i < count; i++) {
        if (!Objects.equals(converter.apply(components[i + skip]), path.getPathComponent(i))) return Action.SKIP_CHILDREN;
      }
      return count == wanted ? Action.INTERRUPT : Action.CONTINUE;
    }
  }
}
