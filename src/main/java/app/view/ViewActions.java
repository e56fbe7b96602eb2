package app.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.JComponent;

import app.graph.Node;

/** The actions of a view: label editing under ACTION_NAME; an event's view is its source or the source's view. */
public class ViewActions {

    public static final Object ACTION_NAME = "EDIT_LABEL";
    /** Client property of a canvas component holding its DiagramView. */
    static final String VIEW_PROPERTY = "DiagramView";

    private final DiagramView view;

    public ViewActions(DiagramView view) {
        this.view = view;
    }

    public ActionMap createActionMap() {
        ActionMap map = new ActionMap();
        map.put(ACTION_NAME, new DelegatingViewAction(this));
        return map;
    }

    /** The view of the event's source: the source itself, or the view whose canvas (or a child of it) it is. */
    public static DiagramView findView(ActionEvent e, DiagramView fallback) {
        Object source = e == null ? null : e.getSource();
        if (source instanceof DiagramView) {
            return (DiagramView) source;
        }
        for (Component c = source instanceof Component ? (Component) source : null; c != null; c = c.getParent()) {
            if (c instanceof JComponent && ((JComponent) c).getClientProperty(VIEW_PROPERTY) instanceof DiagramView) {
                return (DiagramView) ((JComponent) c).getClientProperty(VIEW_PROPERTY);
            }
        }
        return fallback;
    }

    public DiagramView findView(ActionEvent e) {
        return findView(e, view);
    }

    public static NodeBox getNodeBox(ViewGraph graph, Node n) {
        return graph.getNodeBox(n);
    }
}
