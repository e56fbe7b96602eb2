package app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import app.geom.Rect;
import app.graph.Node;

/**
 * The edge creation mode: a drag from a node to another node creates an edge between them. While dragging, the
 * edge drawn so far is shown (ConnectorView) with the target node highlighted, or, over no node, the candidate
 * frame of the loose end; a release there, or on the source node, creates nothing.
 */
public class EdgeCreationMode extends EditMode {

    /** Side of the candidate frame of a loose end. */
    static final double CANDIDATE_SIZE = 8;

    /** The frame where the loose end of the edge being drawn stands. */
    public static final class Candidate {
        private final Rect frame;

        Candidate(Rect frame) {
            this.frame = frame;
        }

        public Rect getFrame() {
            return frame;
        }
    }

    private Node source;
    private Node target;
    private Candidate candidate;
    private boolean drawingTarget;
    private ConnectorView connector;
    private NodeBox looseEnd;

    static boolean isDrawingTarget(EdgeCreationMode m) {
        return m.drawingTarget;
    }

    static Candidate getTargetCandidate(EdgeCreationMode m) {
        return m.candidate;
    }

    static Node getTargetNode(EdgeCreationMode m) {
        return m.target;
    }

    /** The candidate frame shows while the loose end is over no node. */
    public boolean isCandidateVisible() {
        return candidate != null && target == null;
    }

    public ViewGraph getGraph() {
        return view.getViewGraph();
    }

    public void paintCandidate(Graphics2D g, Candidate c) {
        Rect f = c.getFrame();
        g.setColor(Color.gray);
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{2, 2}, 0));
        g.draw(new Rectangle2D.Double(f.getX(), f.getY(), f.getWidth(), f.getHeight()));
    }

    public void paintTargetHighlight(Graphics2D g, NodeBox node) {
        g.setColor(new Color(255, 140, 0));
        g.setStroke(new BasicStroke(3));
        g.draw(getHighlightShape(node));
    }

    /** The target node's box grown by 3. */
    public Shape getHighlightShape(NodeBox node) {
        return new Rectangle2D.Double(node.getX() - 3, node.getY() - 3, node.getWidth() + 6, node.getHeight() + 6);
    }

    public void activate(boolean active) {
        super.activate(active);
        if (!active) {
            reset();
        }
    }

    public void mousePressedLeft(double x, double y) {
        HitTester.setView(view);
        source = HitTester.pick(x, y, ElementOrder.NODES, true).getNode();
    }

    public void mouseDragged(MouseEvent e) {
        if (source == null || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        double x = toWorldX(e.getX());
        double y = toWorldY(e.getY());
        if (connector == null) {
            startConnector();
        }
        drawingTarget = true;
        target = HitTester.pick(x, y, ElementOrder.NODES, true).getNode();
        looseEnd.setLocation(x, y);
        candidate = new Candidate(new Rect(x - CANDIDATE_SIZE / 2, y - CANDIDATE_SIZE / 2, CANDIDATE_SIZE, CANDIDATE_SIZE));
        view.update();
    }

    /** The edge drawn so far: from a copy of the source box to a point-sized box at the pointer. */
    private void startConnector() {
        connector = new ConnectorView(this);
        NodeBox s = getGraph().getNodeBox(source);
        NodeBox from = new NodeBox() { };
        from.setLocation(s.getX(), s.getY());
        from.setSize(s.getWidth(), s.getHeight());
        looseEnd = new NodeBox() { };
        connector.createEdge(connector.createNode(from), connector.createNode(looseEnd));
        view.addDrawable(connector);
    }

    public void mouseReleasedLeft(double x, double y) {
        if (source != null && drawingTarget) {
            Node to = HitTester.pick(x, y, ElementOrder.NODES, true).getNode();
            if (to != null && to != source) {
                getGraph().createEdge(source, to);
                getGraph().updateViews();
            }
        }
        reset();
    }

    private void reset() {
        if (connector != null && view != null) {
            view.removeDrawable(connector);
            view.update();
        }
        connector = null;
        source = null;
        target = null;
        candidate = null;
        drawingTarget = false;
    }
}
