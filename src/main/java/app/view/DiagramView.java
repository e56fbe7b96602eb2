package app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;

import app.graph.Edge;
import app.graph.Node;
import o.y.tree.GraphHierarchy;

/**
 * The canvas view of a {@link ViewGraph}: the graph drawn at a zoom from a view point (the world point at the upper
 * left corner of the canvas), with scroll bars over the graph's bounds and the visible area, wheel zoom about the
 * mouse, the edit modes that get the canvas's mouse events, and drawables over the graph (guides, edges being
 * drawn). The canvas's action map holds the GraphActions and ViewActions (F2 edits a label). Not a component itself:
 * getCanvasComponent() is.
 * Fires "Zoom", "ViewPoint" and "Bounds" through getChangeSource().
 */
public class DiagramView implements View {

    static final double MIN_ZOOM = 0.05;
    static final double MAX_ZOOM = 20;
    /** Space left around the graph by fitContent, in screen pixels. */
    static final int FIT_MARGIN = 20;

    private final ViewGraph graph;
    private final Canvas canvas = new Canvas();
    private final JScrollBar horizontal = new JScrollBar(JScrollBar.HORIZONTAL);
    private final JScrollBar vertical = new JScrollBar(JScrollBar.VERTICAL);
    private final PropertyChangeSupport changeSource = new PropertyChangeSupport(this);
    private final List<EditMode> modes = new ArrayList<>();
    private final List<Drawable> drawables = new ArrayList<>();
    private final LayerRenderer renderer = new LayerRenderer();
    private LabelEditor labelEditor;
    final ViewManager manager = new ViewManager(this);
    private double zoom = 1;
    private double viewX;
    private double viewY;
    private boolean syncingBars;

    public DiagramView(ViewGraph graph) {
        this.graph = graph;
        canvas.setLayout(null);
        canvas.add(horizontal);
        canvas.add(vertical);
        canvas.putClientProperty(ViewActions.VIEW_PROPERTY, this);
        graph.addView(canvas);
        graph.addListener(event -> canvas.repaint());
        canvas.setPreferredSize(new Dimension(640, 480));
        canvas.setBackground(Color.white);
        canvas.setOpaque(true);
        canvas.setFocusable(true);
        horizontal.addAdjustmentListener(e -> {
            if (!syncingBars) {
                setViewPoint(e.getValue() / zoom, viewY);
            }
        });
        vertical.addAdjustmentListener(e -> {
            if (!syncingBars) {
                setViewPoint(viewX, e.getValue() / zoom);
            }
        });
        // The wheel zooms about the world point under the mouse.
        canvas.addMouseWheelListener(e -> {
            double x = toWorldX(e.getX());
            double y = toWorldY(e.getY());
            setZoom(zoom * Math.pow(NavigationComponent.ZOOM_STEP, -e.getPreciseWheelRotation()));
            setViewPoint(x - e.getX() / zoom, y - e.getY() / zoom);
        });
        canvas.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent e) {
                updateScrollBars();
                changeSource.firePropertyChange("Bounds", null, canvas.getBounds());
            }
        });
        ScrollAction down = new ScrollAction(new BarScroller(vertical), "SCROLL_DOWN");
        ScrollAction right = new ScrollAction(new BarScroller(horizontal), "SCROLL_RIGHT");
        canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "SCROLL_DOWN");
        canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_DOWN_MASK), "SCROLL_RIGHT");
        canvas.getActionMap().put("SCROLL_DOWN", down);
        canvas.getActionMap().put("SCROLL_RIGHT", right);
        for (ActionMap map : new ActionMap[]{new GraphActions(this).createActionMap(), new ViewActions(this).createActionMap()}) {
            for (Object key : map.keys()) {
                canvas.getActionMap().put(key, map.get(key));
            }
        }
        canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), ViewActions.ACTION_NAME);
        // Hit tests go to the view the mouse is in.
        MouseAdapter current = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                HitTester.setView(DiagramView.this);
            }

            public void mousePressed(MouseEvent e) {
                HitTester.setView(DiagramView.this);
                canvas.requestFocusInWindow();
            }
        };
        canvas.addMouseListener(current);
    }

    public ViewGraph getViewGraph() {
        return graph;
    }

    public JComponent getCanvasComponent() {
        return canvas;
    }

    public ViewManager getViewManager() {
        return manager;
    }

    /** The visible area in world coordinates. */
    public Rectangle getVisibleRect() {
        return new Rectangle((int) Math.floor(viewX), (int) Math.floor(viewY),
                             (int) Math.ceil(viewWidth() / zoom), (int) Math.ceil(viewHeight() / zoom));
    }

    public double getZoom() {
        return zoom;
    }

    /** Sets the zoom, bounded to MIN_ZOOM..MAX_ZOOM, keeping the centre of the visible area where it is. */
    public void setZoom(double zoom) {
        zoom = bounded(zoom);
        if (zoom == this.zoom) {
            return;
        }
        Point2D centre = getCenter();
        double old = this.zoom;
        this.zoom = zoom;
        moveViewPoint(centre.getX() - viewWidth() / 2 / zoom, centre.getY() - viewHeight() / 2 / zoom);
        changeSource.firePropertyChange("Zoom", old, zoom);
        update();
    }

    private static double bounded(double zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The world point shown at the upper left corner of the canvas. */
    public Point2D getViewPoint() {
        return new Point2D.Double(viewX, viewY);
    }

    public void setViewPoint(double x, double y) {
        if (moveViewPoint(x, y)) {
            update();
        }
    }

    private boolean moveViewPoint(double x, double y) {
        if (x == viewX && y == viewY) {
            return false;
        }
        Point2D old = getViewPoint();
        viewX = x;
        viewY = y;
        changeSource.firePropertyChange("ViewPoint", old, getViewPoint());
        return true;
    }

    /** The world point at the centre of the visible area. */
    Point2D getCenter() {
        return new Point2D.Double(viewX + viewWidth() / 2 / zoom, viewY + viewHeight() / 2 / zoom);
    }

    void setCenter(double x, double y) {
        setViewPoint(x - viewWidth() / 2 / zoom, y - viewHeight() / 2 / zoom);
    }

    /** Sets zoom and view point at once, or moves there in steps when animate is true. */
    public void restoreView(double zoom, Point2D viewPoint, boolean animate) {
        double z = bounded(zoom);
        Point2D centre = new Point2D.Double(viewPoint.getX() + viewWidth() / 2 / z, viewPoint.getY() + viewHeight() / 2 / z);
        if (animate) {
            manager.animate(z, centre);
        }
        else {
            manager.stop();
            setZoom(z);
            setViewPoint(viewPoint.getX(), viewPoint.getY());
        }
    }

    /** Zooms and scrolls so that the whole graph is visible and centred, FIT_MARGIN pixels from the border. */
    public void fitContent(boolean animate) {
        if (graph.nodeCount() == 0) {
            return;
        }
        Rectangle2D box = getContentBounds();
        double w = Math.max(1, viewWidth() - 2 * FIT_MARGIN);
        double h = Math.max(1, viewHeight() - 2 * FIT_MARGIN);
        double z = bounded(Math.min(w / Math.max(1, box.getWidth()), h / Math.max(1, box.getHeight())));
        Point2D centre = new Point2D.Double(box.getCenterX(), box.getCenterY());
        if (animate) {
            manager.animate(z, centre);
        }
        else {
            manager.stop();
            setZoom(z);
            setCenter(centre.getX(), centre.getY());
        }
    }

    /** The bounds of the graph in world coordinates. */
    public Rectangle2D getContentBounds() {
        Rectangle r = graph.getBoundingBox();
        return r.width < 0 ? new Rectangle2D.Double() : r;
    }

    /** Repaints the canvas and brings the scroll bars up to date. */
    public void update() {
        updateScrollBars();
        canvas.repaint();
    }

    public PropertyChangeSupport getChangeSource() {
        return changeSource;
    }

    public double toWorldX(int x) {
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    public int toViewX(double x) {
        return (int) Math.round((x - viewX) * zoom);
    }

    public int toViewY(double y) {
        return (int) Math.round((y - viewY) * zoom);
    }

    public void setToolTipText(String text) {
        canvas.setToolTipText(text);
    }

    public void setViewCursor(Cursor cursor) {
        canvas.setCursor(cursor);
    }

    /** Adds a mode: it gets the canvas's mouse events from now on. An exclusive mode removes the other exclusive ones. */
    public void addMode(EditMode mode) {
        if (mode == null || modes.contains(mode)) {
            return;
        }
        if (mode.isExclusive()) {
            for (EditMode m : new ArrayList<>(modes)) {
                if (m.isExclusive()) {
                    removeMode(m);
                }
            }
        }
        modes.add(mode);
        mode.setActiveView(this);
        canvas.addMouseListener(mode);
        canvas.addMouseMotionListener(mode);
        if (mode instanceof MouseWheelListener) {
            canvas.addMouseWheelListener((MouseWheelListener) mode);
        }
        mode.activate(true);
    }

    public void removeMode(EditMode mode) {
        if (mode == null || !modes.remove(mode)) {
            return;
        }
        canvas.removeMouseListener(mode);
        canvas.removeMouseMotionListener(mode);
        if (mode instanceof MouseWheelListener) {
            canvas.removeMouseWheelListener((MouseWheelListener) mode);
        }
        mode.activate(false);
    }

    /** Adds something to draw over the graph, in world coordinates. */
    public void addDrawable(Drawable d) {
        drawables.add(d);
    }

    public void removeDrawable(Drawable d) {
        drawables.remove(d);
    }

    public List<Drawable> getDrawables() {
        return new ArrayList<>(drawables);
    }

    LayerRenderer getRenderer() {
        return renderer;
    }

    /**
     * Opens a text editor for label over the canvas, its lower left corner at the world point (x, y); the listener
     * gets the "text" change when it commits.
     */
    public void openLabelEditor(BoundsHolder label, double x, double y, PropertyChangeListener listener,
                                boolean singleLine, boolean selectAll) {
        if (labelEditor != null) {
            labelEditor.commit();
        }
        labelEditor = new LabelEditor(canvas, label, toViewX(x), toViewY(y), listener, singleLine, selectAll);
    }

    /** The label editor opened last; it may have closed since. */
    public LabelEditor getLabelEditor() {
        return labelEditor;
    }

    /**
     * Paints the graph in world coordinates, in the renderer's paint order, with the open/close handles of the groups
     * (minus: open, plus: closed), and marks the selection.
     */
    public void paintGraph(Graphics2D g) {
        renderer.paint(g, graph);
        GraphHierarchy hierarchy = GraphHierarchy.getInstance(graph);
        for (Node n : graph.nodes()) {
            if (hierarchy != null && (hierarchy.isGroupNode(n) || hierarchy.hasInnerGraph(n))) {
                Rectangle2D h = ClickController.handleShape(graph.getNodeBox(n));
                g.setColor(Color.white);
                g.fill(h);
                g.setColor(Color.darkGray);
                g.setStroke(new BasicStroke(1));
                g.draw(h);
                g.draw(new java.awt.geom.Line2D.Double(h.getX() + 3, h.getCenterY(), h.getMaxX() - 3, h.getCenterY()));
                if (GraphActions.isClosed(hierarchy, n)) {
                    g.draw(new java.awt.geom.Line2D.Double(h.getCenterX(), h.getY() + 3, h.getCenterX(), h.getMaxY() - 3));
                }
            }
        }
        g.setColor(SELECTION);
        g.setStroke(new BasicStroke(2));
        for (Edge e : graph.selectedEdges()) {
            g.draw(graph.getRealizer(e).getPath());
        }
        for (Node n : graph.selectedNodes()) {
            NodeBox b = graph.getNodeBox(n);
            g.draw(new Rectangle2D.Double(b.getX() - 1, b.getY() - 1, b.getWidth() + 2, b.getHeight() + 2));
        }
        for (o.graph.Cursor c = graph.selectedLabels(); c.ok(); c.next()) {
            app.geom.Rect r = ((BoundsHolder) c.current()).getBox();
            g.draw(new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }
        for (Edge e : graph.edges()) {
            for (BendCursor c = graph.getRealizer(e).bends(); c.ok(); c.next()) {
                if (graph.isSelected(c.bend())) {
                    g.fill(new Rectangle2D.Double(c.bend().getX() - 3, c.bend().getY() - 3, 6, 6));
                }
            }
        }
    }

    static final Color SELECTION = new Color(40, 90, 230);

    private double viewWidth() {
        int w = canvas.getWidth() - (vertical.isVisible() ? vertical.getWidth() : 0);
        return w > 0 ? w : canvas.getPreferredSize().width;
    }

    private double viewHeight() {
        int h = canvas.getHeight() - (horizontal.isVisible() ? horizontal.getHeight() : 0);
        return h > 0 ? h : canvas.getPreferredSize().height;
    }

    /** The bars span the graph's bounds and the visible area, in screen pixels at the current zoom. */
    private void updateScrollBars() {
        Rectangle2D all = getContentBounds().createUnion(new Rectangle2D.Double(viewX, viewY, viewWidth() / zoom, viewHeight() / zoom));
        syncingBars = true;
        horizontal.setValues((int) Math.round(viewX * zoom), (int) viewWidth(),
                             (int) Math.floor(all.getMinX() * zoom), (int) Math.ceil(all.getMaxX() * zoom));
        vertical.setValues((int) Math.round(viewY * zoom), (int) viewHeight(),
                           (int) Math.floor(all.getMinY() * zoom), (int) Math.ceil(all.getMaxY() * zoom));
        horizontal.setUnitIncrement(10);
        vertical.setUnitIncrement(10);
        syncingBars = false;
    }

    /** Scrolls the view along one scroll bar. */
    private static final class BarScroller implements ScrollHost {
        private final JScrollBar bar;

        BarScroller(JScrollBar bar) {
            this.bar = bar;
        }

        public void scrollBy(int delta) {
            bar.setValue(bar.getValue() + delta);
        }

        public int getExtent() {
            return bar.getVisibleAmount();
        }
    }

    private final class Canvas extends JComponent {
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.transform(new AffineTransform(zoom, 0, 0, zoom, -viewX * zoom, -viewY * zoom));
            paintGraph(g2);
            for (Drawable d : getDrawables()) {
                d.paint(g2);
            }
            g2.dispose();
        }

        /** The scroll bars along the right and bottom sides; other children (a label editor) keep their bounds. */
        public void doLayout() {
            int bar = vertical.getPreferredSize().width;
            vertical.setBounds(getWidth() - bar, 0, bar, getHeight() - bar);
            horizontal.setBounds(0, getHeight() - bar, getWidth() - bar, bar);
        }
    }
}
