package app.view;

import app.copy.CopyFactory;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.BoundsCalculator;
import o.graph.Cursor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Copy and paste of the active view graph over a clipboard. The copy takes the given edges with their end nodes;
 * the paste action puts the clipboard's graph into the active view so that its upper left corner lands on the
 * action's "PASTE_LOCATION" value, and selects what it pasted. Fires "selectionEmpty" when the active view's
 * selection becomes empty or not.
 */
public class EditController implements SelectionListener {
    /** How far a paste lands right of and below the copied part. */
    static final double PASTE_OFFSET = 20;

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final Clipboard clipboard;
    private final Action pasteAction = new PasteAction();
    private Action copyAction;
    private ViewGraph activeView;
    private boolean selectionEmpty = true;

    public EditController(ViewGraph view, Clipboard clipboard) {
        this.clipboard = clipboard;
        setActiveView(view);
    }

    public EditController(ViewGraph view) {
        this(view, new Clipboard("graph"));
    }

    public ViewGraph getActiveView() {
        return activeView;
    }

    public void setActiveView(ViewGraph view) {
        if (activeView != null) {
            activeView.removeSelectionListener(this);
        }
        activeView = view;
        view.addSelectionListener(this);
        updateSelectionEmpty();
    }

    public boolean isSelectionEmpty() {
        return selectionEmpty;
    }

    public void addSelectionListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /** The copy action of this controller. */
    public Action getCopyAction() {
        if (copyAction == null) {
            copyAction = new CopyAction(this);
        }
        return copyAction;
    }

    /** The paste action. */
    public Action getPasteAction() {
        return pasteAction;
    }

    /** Where a paste of a part whose upper left corner is (x, y) lands. */
    public Object toPasteLocation(double x, double y) {
        return new Point2D.Double(x + PASTE_OFFSET, y + PASTE_OFFSET);
    }

    /** Copies the edges from the cursor's position on, with their end nodes, onto the clipboard. */
    public void copySelection(ViewGraph graph, EdgeCursor selection) {
        ViewGraph copy = new ViewGraph();
        CopyFactory factory = new RealizerCopier(0, 0);
        new FilteredInserter(new GraphRouter(factory), factory, null).insertEdges(graph, selection, copy, null);
        NodeTransferable contents = new NodeTransferable(new NodeData(copy));
        clipboard.setContents(contents, null);
    }

    public void onAdd(SelectionItem item) {
        updateSelectionEmpty();
    }

    public void onRemove(SelectionItem item) {
        updateSelectionEmpty();
    }

    public void onUpdate(SelectionItem item) {
    }

    public void reset() {
        updateSelectionEmpty();
    }

    private void updateSelectionEmpty() {
        boolean empty = SelectionHelper.noNodesSelected(activeView) && SelectionHelper.noEdgesSelected(activeView);
        if (empty != selectionEmpty) {
            selectionEmpty = empty;
            changes.firePropertyChange("selectionEmpty", !empty, empty);
        }
    }

    /** Pastes the clipboard's graph into the active view. */
    private final class PasteAction extends AbstractAction {
        PasteAction() {
            super("Paste");
        }

        public void actionPerformed(ActionEvent e) {
            Transferable contents = clipboard.getContents(null);
            if (contents == null || !contents.isDataFlavorSupported(NodeFlavors.getFlavor())) {
                return;
            }
            ViewGraph part;
            try {
                part = ((NodeData) contents.getTransferData(NodeFlavors.getFlavor())).graph;
            } catch (UnsupportedFlavorException | IOException ex) {
                return;
            }
            ViewGraph view = getActiveView();
            Rectangle2D box = BoundsCalculator.getBounds(part, part.edges());
            Point2D at = (Point2D) getValue("PASTE_LOCATION");
            double dx = at == null ? PASTE_OFFSET : at.getX() - box.getX();
            double dy = at == null ? PASTE_OFFSET : at.getY() - box.getY();
            NodeList nodes = new NodeList();
            EdgeList edges = new EdgeList();
            view.unselectAll();
            CopyFactory factory = new RealizerCopier(dx, dy);
            new FilteredInserter(new GraphRouter(factory), factory, null).insert(part, part.nodes(), part.edges(), view, nodes, edges);
            for (Cursor c = nodes.cursor(); c.ok(); c.next()) {
                view.setSelected((Node) c.current(), true);
            }
            for (Cursor c = edges.cursor(); c.ok(); c.next()) {
                view.setSelected((Edge) c.current(), true);
            }
            view.updateViews();
        }
    }

    /** Copies node and edge realizers with their geometry moved by (dx, dy), their bends and their label texts. */
    private static final class RealizerCopier implements CopyFactory {
        private final double dx;
        private final double dy;

        RealizerCopier(double dx, double dy) {
            this.dx = dx;
            this.dy = dy;
        }

        public Node copyNode(Graph target, Node original) {
            NodeBox box = ((ViewGraph) original.getGraph()).getNodeBox(original);
            NodeBox copy = box instanceof NodeRealizer ? ((NodeRealizer) box).copy() : new NodeBox() { };
            copy.setSize(box.getWidth(), box.getHeight());
            copy.setLocation(box.getX() + dx, box.getY() + dy);
            for (int i = 0; i < box.labelCount(); i++) {
                ShapeResult label = copy.createLabel();
                label.setText(box.getLabel(i).getText());
                copy.addLabel(label);
            }
            return ((ViewGraph) target).createNode(copy);
        }

        public Edge copyEdge(Graph target, Node source, Node targetNode, Edge original) {
            EdgeBox realizer = ((ViewGraph) original.source().getGraph()).getRealizer(original);
            EdgeBox copy;
            if (realizer instanceof Form) {
                copy = new Form() { };
                Form.setProfile((Form) copy, Form.getProfile((Form) realizer));
            } else {
                copy = new EdgeBox() { };
            }
            for (BendCursor c = realizer.bends(); c.ok(); c.next()) {
                copy.appendBend(c.bend().getX() + dx, c.bend().getY() + dy);
            }
            for (int i = 0; i < realizer.labelCount(); i++) {
                copy.addLabel(realizer.getLabel(i).getText());
            }
            return ((ViewGraph) target).createEdge(source, targetNode, copy);
        }
    }
}
