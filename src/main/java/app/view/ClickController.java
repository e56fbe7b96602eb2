package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import app.graph.Edge;
import app.graph.Node;
import o.y.tree.GraphHierarchy;
import o.y.tree.TreeActionBase;

/**
 * The select and move mode. A click selects what it hits, a shift-click adds it to the selection; the click is held
 * back for the double-click interval (ActionHandler then completes it), and a double-click edits the label there
 * instead. A drag from a node moves it, or the selection it belongs to, snapping its box to the guides of the
 * other nodes; a drag from empty canvas selects the nodes in the rubber band. A click on the handle of a group or a
 * node with an inner graph, its upper left corner, opens or closes it.
 */
public class ClickController extends EditMode {

    /** Side of the open/close handle in the upper left corner of a group, in world units. */
    static final double HANDLE = 12;
    /** Snapping distance in screen pixels. */
    static final double SNAP_PIXELS = 6;

    /** Completes a held click on the selection: mode 2 starts a new selection, mode 1 adds to its end. */
    final class Tracker {
        int mode;

        void prepareStart() {
            view.getViewGraph().unselectAll();
        }

        void prepareEnd() {
        }

        void add(Object o) {
            SelectionHelper.setItemSelected(view.getViewGraph(), o, true);
        }

        void finish() {
            mode = 0;
            view.getViewGraph().updateViews();
        }
    }

    private Point2D.Double pendingClick;
    private final Tracker tracker = new Tracker();
    private final Timer clickTimer;
    private final SnapController snapper = new SnapController();

    private Point2D.Double press;
    private Node dragged;
    private final Map<Node, Point2D> moving = new HashMap<>();
    private Rectangle2D band;
    private Drawable overlay;

    public ClickController() {
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        clickTimer = new Timer(interval instanceof Integer ? (Integer) interval : 500, new ActionHandler(this));
        clickTimer.setRepeats(false);
    }

    static Point2D.Double getPendingClick(ClickController c) {
        return c.pendingClick;
    }

    static void setPendingClick(ClickController c, Point2D.Double p) {
        c.pendingClick = p;
    }

    static Tracker getTracker(ClickController c) {
        return c.tracker;
    }

    /** What a click or press at the point selects or moves: a node label counts as its node. */
    public HitResult hitTest(double x, double y) {
        HitTester.setView(view);
        return HitTester.pick(x, y, HitTester.ALL & ~ElementOrder.NODE_LABELS, true);
    }

    public void activate(boolean active) {
        super.activate(active);
        if (!active) {
            clickTimer.stop();
            pendingClick = null;
            endDrag();
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        double x = toWorldX(e.getX());
        double y = toWorldY(e.getY());
        HitTester.setView(view);
        if (handleInputMode(x, y, e.getID())) {
            return;
        }
        if (e.getClickCount() >= 2) {
            clickTimer.stop();
            pendingClick = null;
            editLabelAt(x, y);
            return;
        }
        pendingClick = new Point2D.Double(x, y);
        tracker.mode = e.isShiftDown() ? 1 : 2;
        clickTimer.restart();
    }

    /**
     * Hands the click to the open/close input mode of the group or folder node whose handle it hits; true when it
     * did.
     */
    private boolean handleInputMode(double x, double y, int id) {
        ViewGraph graph = view.getViewGraph();
        GraphHierarchy hierarchy = GraphHierarchy.getInstance(graph);
        if (hierarchy == null) {
            return false;
        }
        HitResult hit = HitTester.pick(x, y, ElementOrder.NODES, true);
        Node node = hit.getNode();
        if (node == null || !(hierarchy.isGroupNode(node) || hierarchy.hasInnerGraph(node))) {
            return false;
        }
        TreeActionBase handle = new TreeActionBase(graph.getNodeBox(node), view) {
            protected boolean hits(NodeBox box, double px, double py) {
                return handleShape(box).contains(px, py);
            }
        };
        CanvasEvent event = new CanvasEvent(x, y, id);
        if (!handle.isApplicable(event)) {
            return false;
        }
        handle.handle(event);
        view.update();
        return true;
    }

    /** The open/close handle of a group box: a square in its upper left corner. */
    static Rectangle2D handleShape(NodeBox box) {
        return new Rectangle2D.Double(box.getX(), box.getY(), HANDLE, HANDLE);
    }

    /** Selects the label at (x, y), or else the node there alone, and runs the view's label editing action. */
    private void editLabelAt(double x, double y) {
        ViewGraph graph = view.getViewGraph();
        HitResult hit = HitTester.pick(x, y, HitTester.ALL, true);
        if (!hit.hasStart()) {
            return;
        }
        graph.unselectAll();
        Object o = hit.getStart();
        if (o instanceof BoundsHolder) {
            graph.setSelected((BoundsHolder) o, true);
        }
        else if (hit.getNode() != null) {
            graph.setSelected(hit.getNode(), true);
        }
        else if (o instanceof Edge) {
            graph.setSelected((Edge) o, true);
        }
        Action edit = view.getCanvasComponent().getActionMap().get(ViewActions.ACTION_NAME);
        if (edit != null) {
            edit.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, ""));
        }
    }

    public void mousePressedLeft(double x, double y) {
        press = new Point2D.Double(x, y);
        HitResult hit = hitTest(x, y);
        dragged = hit.getStart() instanceof Node ? (Node) hit.getStart() : null;
        if (dragged == null && hit.hasStart()) {
            press = null;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (press == null || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        double x = toWorldX(e.getX());
        double y = toWorldY(e.getY());
        ViewGraph graph = view.getViewGraph();
        if (dragged == null) {
            band = new Rectangle2D.Double(Math.min(x, press.x), Math.min(y, press.y), Math.abs(x - press.x), Math.abs(y - press.y));
            setOverlay(bandPainter(band));
            return;
        }
        if (moving.isEmpty()) {
            startMove(graph);
        }
        Point2D start = moving.get(dragged);
        NodeBox box = graph.getNodeBox(dragged);
        Rectangle2D moved = new Rectangle2D.Double(start.getX() + x - press.x, start.getY() + y - press.y, box.getWidth(), box.getHeight());
        Point2D snapped = snapper.snap(moved, SNAP_PIXELS / view.getZoom());
        double dx = snapped.getX() - start.getX();
        double dy = snapped.getY() - start.getY();
        for (Map.Entry<Node, Point2D> m : moving.entrySet()) {
            graph.getNodeBox(m.getKey()).setLocation(m.getValue().getX() + dx, m.getValue().getY() + dy);
        }
        setOverlay(snapper.guides());
    }

    /** The dragged node moves with the selection when it is selected, else alone and then selected alone. */
    private void startMove(ViewGraph graph) {
        if (!graph.isNodeSelected(dragged)) {
            graph.unselectAll();
            graph.setSelected(dragged, true);
        }
        for (Node n : graph.selectedNodes()) {
            NodeBox b = graph.getNodeBox(n);
            moving.put(n, new Point2D.Double(b.getX(), b.getY()));
        }
        snapper.initialize(graph, moving.keySet());
    }

    public void mouseReleasedLeft(double x, double y) {
        ViewGraph graph = view.getViewGraph();
        if (band != null) {
            if (!pressedWithShift) {
                graph.unselectAll();
            }
            for (Node n : graph.nodes()) {
                NodeBox b = graph.getNodeBox(n);
                if (band.contains(b.getX(), b.getY(), b.getWidth(), b.getHeight())) {
                    graph.setSelected(n, true);
                }
            }
        }
        endDrag();
        graph.updateViews();
    }

    private boolean pressedWithShift;

    public void mousePressed(MouseEvent e) {
        pressedWithShift = e.isShiftDown();
        super.mousePressed(e);
    }

    private void endDrag() {
        press = null;
        dragged = null;
        band = null;
        moving.clear();
        setOverlay(null);
    }

    private void setOverlay(Drawable d) {
        if (overlay != null) {
            view.removeDrawable(overlay);
        }
        overlay = d;
        if (d != null) {
            view.addDrawable(d);
        }
        view.update();
    }

    private static Drawable bandPainter(final Rectangle2D band) {
        return new Drawable() {
            public Rectangle getBounds() {
                return band.getBounds();
            }

            public void paint(Graphics2D g) {
                g.setColor(new Color(80, 120, 255, 40));
                g.fill(band);
                g.setColor(new Color(80, 120, 255));
                g.draw(band);
            }
        };
    }
}
