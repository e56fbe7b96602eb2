package app.view;

import app.graph.Edge;
import app.graph.Node;

import java.awt.Graphics2D;

/** Paints node and edge realizers layer by layer; the layers are numbered from 0, the lowest painted first. */
public interface NodeRenderer {
    void paint(Graphics2D g, int layer, NodeBox node);

    void paint(Graphics2D g, int layer, EdgeBox edge);

    int getLayer(ViewGraph graph, Node n);

    int getLayer(ViewGraph graph, Edge e);
}
