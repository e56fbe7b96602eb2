package o.y.tree;

import java.awt.Shape;

import app.view.NodeBox;

/** Gives the hit shape of a node realizer. */
public interface NodeShapeProvider {

	Shape getShape( NodeBox box );
}
