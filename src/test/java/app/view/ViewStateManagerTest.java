/*
 * Tests that a ViewStateManager stops following a document once it moves to another document or is
 * cleared. The small Document class implements the view container and tells its listeners whenever
 * its current view changes. The edit mode's view and active flag show whether the manager still
 * reacts to a document.
 */
package app.view;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class ViewStateManagerTest {
  /** A document whose current view changes, telling its listeners. */
  static class Document implements ViewContainer {
    final List<ViewListener> listeners = new ArrayList<>();
    View current;

    Document(View current) {
      this.current = current;
    }

    public void addViewListener(ViewListener listener) {
      listeners.add(listener);
    }

    public void removeViewListener(ViewListener listener) {
      listeners.remove(listener);
    }

    public View getCurrentView() {
      return current;
    }

    void show(View view) {
      current = view;
      // Notifies over a copy of the list, so a listener can add or remove listeners during the
      // callback without a ConcurrentModificationException.
      new ArrayList<>(listeners).forEach(l -> l.currentViewChanged(view));
    }
  }

  /** A document the manager has left no longer moves its mode: neither after another document nor after clearDocument. */
  @Test
  void leftDocumentNoLongerMovesTheMode() {
    DiagramView first = new DiagramView(new ViewGraph()), second = new DiagramView(new ViewGraph());
    Document a = new Document(first), b = new Document(second);
    ViewStateManager states = new ViewStateManager(a);
    EditMode mode = new EdgeCreationMode();
    // The mode starts on a's view, and the manager then moves to b, whose current view is second.
    states.resetMode(mode);
    states.setDocument(b);
    a.show(new DiagramView(new ViewGraph()));
    assertSame(second, mode.view);

    // After clearing, a view change in b must not activate the mode.
    states.clearDocument();
    b.show(new DiagramView(new ViewGraph()));
    assertFalse(mode.isActive());
  }
}
