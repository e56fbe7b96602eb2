package app.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Sets the text that a label editor hands on into the label, through the action that opened the editor. */
public class LabelChangeHandler implements PropertyChangeListener {

    private final ViewAction action;
    private final ViewGraph graph;
    private final BoundsHolder label;

    public LabelChangeHandler(ViewAction action, ViewGraph graph, BoundsHolder label) {
        this.action = action;
        this.graph = graph;
        this.label = label;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if ("text".equals(e.getPropertyName()) && e.getSource() == label) {
            action.setText(label, (String) e.getNewValue());
            graph.updateViews();
        }
    }
}
