package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The edit tool bar of a document: mode 0 (Select) puts the select and move mode on the current view, mode 3
 * (Edges) the edge creation mode, through the document's mode stack.
 */
public class ModeController extends JToolBar {

    static final byte SELECT = 0;
    static final byte CREATE_EDGES = 3;

    private final ViewStateManager states;
    private final EditMode selectMode;
    private final EditMode edgeMode;
    private final JToggleButton select;
    private final JToggleButton edges;

    public ModeController(ViewStateManager states, EditMode selectMode, EditMode edgeMode) {
        this.states = states;
        this.selectMode = selectMode;
        this.edgeMode = edgeMode;
        setFloatable(false);
        select = new JToggleButton(new SelectModeAction(this, "Select"));
        edges = new JToggleButton(new EdgeModeAction(this, "Edges"));
        ButtonGroup group = new ButtonGroup();
        for (AbstractButton b : new AbstractButton[]{select, edges}) {
            group.add(b);
            add(b);
        }
        applyMode(SELECT, states.getDocument() == null ? null : states.getDocument().getCurrentView());
    }

    /** Puts the mode on the document's views when target is one of them. */
    public void applyMode(byte mode, Object target) {
        if (!(target instanceof DiagramView)) {
            return;
        }
        states.resetMode(mode == CREATE_EDGES ? edgeMode : selectMode);
        (mode == CREATE_EDGES ? edges : select).setSelected(true);
    }

    /** The view of the event, else the document's current view. */
    public Object resolveTarget(ActionEvent e) {
        View current = states.getDocument() == null ? null : states.getDocument().getCurrentView();
        return ViewActions.findView(e, current instanceof DiagramView ? (DiagramView) current : null);
    }
}
