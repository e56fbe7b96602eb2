package app.view;

import app.graph.Edge;
import app.graph.Node;
import o.y.tree.GraphHierarchy;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A lazy walk over the elements of a view graph. The queue holds the elements ready to be returned; when it is empty,
 * advance() makes more: by default it runs the top task of the step stack and drops it once it is finished. Nodes and
 * edges are queued with the parts the flags (ElementOrder) ask for: enqueue puts the element behind its parts (front
 * to back, hit order), enqueueReverse before them (back to front, paint order). visited marks nodes by index.
 */
public abstract class ElementTraversal implements Iterator {
    final ViewGraph graph;
    final GraphHierarchy hierarchy;
    final LinkedList queue = new LinkedList();
    final BitSet visited = new BitSet();
    final ArrayList steps = new ArrayList();
    private final int flags;
    private boolean started;

    public ElementTraversal(ViewGraph graph, int flags) {
        this(graph, GraphHierarchy.getInstance(graph), flags);
    }

    public ElementTraversal(ViewGraph graph, GraphHierarchy hierarchy, int flags) {
        this.graph = graph;
        this.hierarchy = hierarchy;
        this.flags = flags;
    }

    /** The hierarchy parent whose children the walk starts from. */
    public static Object root(ElementTraversal t) {
        return t.hierarchy.rootOf(t.graph);
    }

    public void enqueue(Node n) {
        ArrayList parts = parts(n);
        for (int i = parts.size() - 1; i >= 0; i--) {
            queue.add(parts.get(i));
        }
    }

    public void enqueue(Edge e) {
        ArrayList parts = parts(e);
        for (int i = parts.size() - 1; i >= 0; i--) {
            queue.add(parts.get(i));
        }
    }

    public void enqueueReverse(Node n) {
        queue.addAll(parts(n));
    }

    public void enqueueReverse(Edge e) {
        queue.addAll(parts(e));
    }

    /** Called for each node the walk reaches: queues it in paint order. */
    public void visit(Node n) {
        enqueueReverse(n);
    }

    /** Fills the step stack before the first step. */
    void initLayers() {
    }

    void advance() {
        while (queue.isEmpty() && !steps.isEmpty()) {
            Object step = steps.get(steps.size() - 1);
            if (((IncrementalTask) step).advance()) {
                steps.remove(step);
            }
        }
    }

    public boolean hasNext() {
        if (!started) {
            started = true;
            initLayers();
        }
        if (queue.isEmpty()) {
            advance();
        }
        return !queue.isEmpty();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return queue.removeFirst();
    }

    /** The node with its labels, back to front. */
    private ArrayList parts(Node n) {
        ArrayList parts = new ArrayList();
        if ((flags & ElementOrder.NODES) != 0) {
            parts.add(n);
        }
        if ((flags & ElementOrder.NODE_LABELS) != 0) {
            NodeBox box = graph.getNodeBox(n);
            for (int i = 0; i < box.labelCount(); i++) {
                parts.add(box.getLabel(i));
            }
        }
        return parts;
    }

    /** The edge with its bends and labels, back to front. */
    private ArrayList parts(Edge e) {
        ArrayList parts = new ArrayList();
        EdgeBox realizer = graph.getRealizer(e);
        if ((flags & ElementOrder.EDGES) != 0) {
            parts.add(e);
        }
        if ((flags & ElementOrder.BENDS) != 0) {
            for (BendCursor c = realizer.bends(); c.ok(); c.next()) {
                parts.add(c.bend());
            }
        }
        if ((flags & ElementOrder.EDGE_LABELS) != 0) {
            for (int i = 0; i < realizer.labelCount(); i++) {
                parts.add(realizer.getLabel(i));
            }
        }
        return parts;
    }
}
