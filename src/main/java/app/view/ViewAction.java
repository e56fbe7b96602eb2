/*
 * Opens a view's label editor on a label taken from the current selection or, failing that, from a
 * table node. actionPerformed finds the view, and perform uses resolveTargetOf to choose the
 * target. A target that lies outside the visible rectangle is dropped. Otherwise perform wires a
 * LabelChangeHandler, grouped with any listener stored under "PROPERTY_CHANGE_LISTENER", and
 * passes everything to apply. The protected hooks let subclasses change view lookup, label
 * creation and editor placement.
 */
package app.view;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.AbstractAction;

import app.geom.Point;
import app.geom.Rect;
import o.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import o.y.table.Column;
import o.y.table.ColumnLabelModel;
import o.y.table.Row;
import o.y.table.RowLabelModel;
import o.y.table.TableNodeBox;

/**
 * Action that opens the label editor of a {@link DiagramView} for a label
 * of its diagram.
 */
public class ViewAction extends AbstractAction
{
    /**
     * This is the fixed view given at construction. When it is null, findView derives the view
     * from each action event.
     */
    private final DiagramView view;

    /**
     * The target {@link DiagramView view} needs to be determined at the
     * time the action is performed. It is derived from the action event
     * in this case.
     */
    public ViewAction() {
        this((DiagramView)null);
    }

    public ViewAction(final DiagramView view) {
        // The action's display name is the string form of ViewActions.ACTION_NAME.
        super(ViewActions.ACTION_NAME.toString());
        this.view = view;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        // When no view can be found for the event, the action does nothing.
        final DiagramView view = this.findView(actionEvent);
        if (view != null) {
            this.perform(view);
        }
    }

    public void perform(final DiagramView view) {
        final BoundsHolder target = this.resolveTargetOf(view);
        // A target whose box does not intersect the visible rectangle is ignored, so apply is only
        // reached for targets at least partly on screen.
        if (target != null && isInView(view, target)) {
            PropertyChangeListener listener = this.getChangeListener();
            final LabelChangeHandler changeListener = new LabelChangeHandler(this, view.getViewGraph(), target);
            // When an extra listener is configured, a ListenerGroup holds both listeners, and the
            // change handler is added first.
            if (listener != null) {
                final ListenerGroup group = new ListenerGroup();
                group.add(changeListener);
                group.add(listener);
                listener = group;
                if (NodeBox.altMode) {
                    listener = changeListener;
                }
            }
            else {
                listener = changeListener;
            }
            this.apply(view, target, listener, this.isSingleLine());
        }
    }
    
    protected PropertyChangeListener getChangeListener() {
        // A value that is missing or is not a PropertyChangeListener counts as no listener.
        final Object value = this.getValue("PROPERTY_CHANGE_LISTENER");
        if (value instanceof PropertyChangeListener) {
            return (PropertyChangeListener)value;
        }
        return null;
    }
    
    protected boolean isSingleLine() {
        // A missing value or one that is not a Boolean falls back to single-line editing.
        final Object value = this.getValue("SINGLE_LINE_MODE");
        if (value instanceof Boolean) {
            return (boolean)value;
        }
        return true;
    }
    
    protected void apply(final DiagramView view, final BoundsHolder boundsHolder, final PropertyChangeListener listener, final boolean singleLine) {
        // The editor opens at the anchor of the label's placement, computed for the label's
        // current model parameter.
        final Point anchor = boundsHolder.getPlacement(boundsHolder.getModelParameter()).getAnchor();
        view.openLabelEditor(boundsHolder, anchor.x, anchor.y, listener, singleLine, false);
    }
    
    protected DiagramView findView(final ActionEvent actionEvent) {
        return ViewActions.findView(actionEvent, this.view);
    }
    
    protected BoundsHolder resolveTargetOf(final DiagramView view) {
        return this.resolveTarget(view.getViewGraph());
    }
    
    BoundsHolder resolveTarget(final ViewGraph graph) {
        BoundsHolder boundsHolder = null;
        // The lookup order is the first selected label, then the first selected node, then the
        // first selected edge. An empty graph goes straight to the table scan below.
        if (!graph.isEmpty()) {
            final Cursor selectedLabels = graph.selectedLabels();
            if (selectedLabels.ok()) {
                boundsHolder = (BoundsHolder)selectedLabels.current();
            }
            else {
                final NodeCursor selectedNodes = graph.selectedNodes();
                if (selectedNodes.ok()) {
                    // For a table node, a row or column label is tried first. Other nodes, and
                    // tables that give no such label, fall back to the node's own label.
                    final NodeBox nodeBox = ViewActions.getNodeBox(graph, selectedNodes.node());
                    if (nodeBox instanceof TableNodeBox) {
                        boundsHolder = this.findHandle((TableNodeBox)nodeBox);
                    }
                    if (boundsHolder == null) {
                        // When labels exist, the existing label is used. When there are none,
                        // createHandle supplies one, which in this class also returns getLabel().
                        if (nodeBox.labelCount() > 0) {
                            boundsHolder = nodeBox.getLabel();
                            if (NodeBox.altMode) {
                                boundsHolder = this.createHandle(nodeBox);
                            }
                        }
                        else {
                            boundsHolder = this.createHandle(nodeBox);
                        }
                    }
                }
                else {
                    final EdgeCursor selectedEdges = graph.selectedEdges();
                    if (selectedEdges.ok()) {
                        final EdgeBox edgeBox = graph.getRealizer(selectedEdges.edge());
                        // Edges follow the same rule: use the existing label if there is one,
                        // otherwise use createLabel.
                        if (edgeBox.labelCount() > 0) {
                            boundsHolder = edgeBox.getLabel();
                        }
                        else {
                            boundsHolder = this.createLabel(edgeBox);
                        }
                    }
                }
            }
        }
        // When the selection gives no target, nodes are scanned in cursor order. The first table
        // node that yields a row or column label wins, and that label is returned at once.
        if (boundsHolder == null) {
            final NodeCursor nodes = graph.nodes();
            while (nodes.ok()) {
                final NodeBox nodeBox = ViewActions.getNodeBox(graph, nodes.node());
                if (nodeBox instanceof TableNodeBox) {
                    boundsHolder = this.findHandle((TableNodeBox)nodeBox);
                    if (boundsHolder != null) {
                        return boundsHolder;
                    }
                }
                nodes.next();
                if (NodeBox.altMode) {
                    break;
                }
            }
        }
        return boundsHolder;
    }
    
    protected EdgeLabel createLabel(final EdgeBox edgeBox) {
        return edgeBox.getLabel();
    }
    
    protected ShapeResult createHandle(final NodeBox nodeBox) {
        return nodeBox.getLabel();
    }
    
    protected ShapeResult createHandleFor(final TableNodeBox tableBox, final Column column) {
        // A fresh label is created, added to the table box and then placed on the given column
        // with the arguments true and 0.0.
        final ShapeResult label = tableBox.createLabel();
        tableBox.addLabel(label);
        tableBox.placeLabel(label, column, true, 0.0);
        return label;
    }
    
    protected ShapeResult createHandleForPort(final TableNodeBox tableBox, final Row row) {
        // This is the same as the column variant, except that the new label is placed on the given
        // row.
        final ShapeResult label = tableBox.createLabel();
        tableBox.addLabel(label);
        tableBox.placeLabel(label, row, true, 0.0);
        return label;
    }
    
    ShapeResult findHandle(final TableNodeBox tableBox) {
        final Collection rows = tableBox.getTable().getRows();
        final Collection columns = tableBox.getTable().getColumns();
        // A table with no rows and no columns has nothing to label, so the result is null.
        if (rows.size() + columns.size() <= 0) {
            return null;
        }
        int i = 0;
        int n;
        // Existing labels are scanned in index order. The first one whose row or column still
        // belongs to the table is reused.
        while (true) {
            if (i >= tableBox.labelCount()) {
                // After the scan, n holds the row count, which decides below between a row label
                // and a column label.
                n = rows.size();
                break;
            }
            final ShapeResult label = tableBox.getLabel(i);
            n = label.getLabelModel() instanceof RowLabelModel ? 1 : 0;
            if (NodeBox.altMode) {
                break;
            }
            if (n != 0) {
                if (rows.contains(RowLabelModel.getRow(label))) {
                    return label;
                }
            }
            else if (label.getLabelModel() instanceof ColumnLabelModel && columns.contains(ColumnLabelModel.getColumn(label))) {
                return label;
            }
            i++;
            if (NodeBox.altMode) {
                return null;
            }
        }
        // Rows take priority. With 2 rows, 3 columns and no matching label, a new label goes on
        // the first row. With 0 rows and 3 columns, it goes on the first column.
        if (n > 0) {
            return this.createHandleForPort(tableBox, (Row)rows.iterator().next());
        }
        if (columns.size() > 0) {
            return this.createHandleFor(tableBox, (Column)columns.iterator().next());
        }
        return null;
    }
    
    protected void setText(final BoundsHolder boundsHolder, final String text) {
        boundsHolder.setText(text);
    }
    
    private static boolean isInView(final DiagramView view, final BoundsHolder boundsHolder) {
        // The visible rectangle is converted to a Rect so it can be tested for intersection with
        // the label's box.
        final Rectangle visibleRect = view.getVisibleRect();
        return Rect.intersects(boundsHolder.getBox(), new Rect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height));
    }
}
