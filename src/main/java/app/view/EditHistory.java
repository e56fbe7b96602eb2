package app.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.GraphEvent;
import app.graph.Node;
import graphlib.base.DataProvider;
import graphlib.util.DataProviders;
import o.y.tree.GraphHierarchy;
import o.y.tree.HierarchyChangeEvent;

/**
 * Undo history of a graph: records an edit for each change the graph reports (and, when the graph
 * has a hierarchy, for each change of an edge's recorded end points), takes the steps back and makes
 * them again, and keeps its Undo and Redo actions enabled as far as there is something to undo or
 * redo. The changes between a pre-event and its post-event are one step; such a step ends with a
 * GraphStateEdit, and its undo and redo run between a pre- and a post-event again.
 */
public class EditHistory {

    private final Graph graph;
    private final GraphHierarchy hierarchy;
    private final List<List<UndoableGraphEdit>> done = new ArrayList<>();
    private final List<List<UndoableGraphEdit>> undone = new ArrayList<>();
    private final Action undoAction = new UndoAction(this);
    private final Action redoAction = new RedoAction(this);
    private List<UndoableGraphEdit> step;
    private int depth;
    private boolean replaying;

    public EditHistory(final Graph graph) {
        this.graph = graph;
        graph.addListener(this::onGraphEvent);
        graph.addDataProvider(EditHistory.class, DataProviders.wrap(this));
        hierarchy = GraphHierarchy.getInstance(graph);
        if (hierarchy != null) {
            hierarchy.addHierarchyListener(this::onHierarchyChange);
        }
    }

    public Action getUndoAction() {
        return undoAction;
    }

    public Action getRedoAction() {
        return redoAction;
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    /** Takes back the last step, its edits in reverse order. */
    public void undo() {
        if (done.isEmpty()) {
            return;
        }
        final List<UndoableGraphEdit> last = done.remove(done.size() - 1);
        replaying = true;
        try {
            for (int i = last.size() - 1; i >= 0; i--) {
                last.get(i).undo();
            }
            if (last.get(last.size() - 1) instanceof GraphStateEdit) {
                graph.firePostEvent();
            }
        } finally {
            replaying = false;
        }
        undone.add(last);
    }

    /** Makes the last undone step again. */
    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        final List<UndoableGraphEdit> next = undone.remove(undone.size() - 1);
        replaying = true;
        try {
            if (next.get(next.size() - 1) instanceof GraphStateEdit) {
                graph.firePreEvent();
            }
            for (UndoableGraphEdit edit : next) {
                edit.redo();
            }
        } finally {
            replaying = false;
        }
        done.add(next);
    }

    static void updateActions(final EditHistory h) {
        h.undoAction.setEnabled(h.canUndo());
        h.redoAction.setEnabled(h.canRedo());
    }

    private void onGraphEvent(final Object event) {
        if (replaying) {
            return;
        }
        final GraphEvent e = (GraphEvent) event;
        switch (e.getType()) {
            case GraphEvent.PRE_EVENT:
                if (depth++ == 0) {
                    step = new ArrayList<>();
                }
                return;
            case GraphEvent.POST_EVENT:
                if (depth > 0 && --depth == 0) {
                    if (!step.isEmpty()) {
                        step.add(new GraphStateEdit(graph));
                        push(step);
                    }
                    step = null;
                }
                return;
            case GraphEvent.NODE_CREATED:
                record(new NodeCreateEdit(graph, (Node) e.getSubject()));
                return;
            case GraphEvent.NODE_REINSERTED:
                record(new NodeAddEdit(graph, (Node) e.getSubject()));
                return;
            case GraphEvent.NODE_REMOVED:
                record(new NodeRemoveEdit(graph, (Node) e.getSubject()));
                return;
            case GraphEvent.EDGE_CREATED:
            case GraphEvent.EDGE_REINSERTED:
                record(new EdgeInsertEdit(graph, (Edge) e.getSubject()));
                return;
            case GraphEvent.EDGE_REMOVED:
                record(new EdgeRemoveEdit(graph, (Edge) e.getSubject()));
                return;
            default:
        }
    }

    /** An edge's end points are recorded anew (undo drops them), or are about to be dropped (undo puts them back). */
    private void onHierarchyChange(final HierarchyChangeEvent e) {
        if (replaying) {
            return;
        }
        if (e.getType() == HierarchyChangeEvent.EDGE_ENDS_PUT || e.getType() == HierarchyChangeEvent.EDGE_ENDS_REMOVE) {
            final boolean removal = e.getType() == HierarchyChangeEvent.EDGE_ENDS_REMOVE;
            record(new EdgeRealizerEdit(graph, (Edge) e.getSubject(), removal, hierarchy));
        }
    }

    /** Records an edit that graph does not report (a group closed or opened) in the history of graph, if it has one. */
    static void record(final Graph graph, final UndoableGraphEdit edit) {
        final DataProvider history = graph.getDataProvider(EditHistory.class);
        if (history != null) {
            ((EditHistory) history.get(null)).record(edit);
        }
    }

    private void record(final UndoableGraphEdit edit) {
        if (step != null) {
            step.add(edit);
            return;
        }
        final List<UndoableGraphEdit> single = new ArrayList<>();
        single.add(edit);
        push(single);
    }

    private void push(final List<UndoableGraphEdit> edits) {
        done.add(edits);
        undone.clear();
        updateActions(this);
    }
}
