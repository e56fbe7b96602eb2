package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;
import graphlib.layout.PortConstraint;

import java.util.HashMap;
import java.util.Map;

/**
 * Layering data held per node and per edge, made on first use: type 0, position 0, no slot and no
 * port constraints until set.
 */
public class LayoutData implements LayoutDataProvider {

	private final Map nodeData = new HashMap();
	private final Map edgeData = new HashMap();

	public NodeData getNodeData(Node n) {
		NodeEntry d = (NodeEntry) nodeData.get(n);
		if (d == null) {
			d = new NodeEntry();
			nodeData.put(n, d);
		}
		return d;
	}

	public EdgeData getEdgeData(Edge e) {
		EdgeEntry d = (EdgeEntry) edgeData.get(e);
		if (d == null) {
			d = new EdgeEntry();
			edgeData.put(e, d);
		}
		return d;
	}

	/**
	 * A new layer list with no layers, for the nodes that this data describes.
	 */
	public LayerList createLayerList() {
		return new ArrayLayerList(this);
	}

	public void setType(Node n, byte type) {
		((NodeEntry) getNodeData(n)).type = type;
	}

	/**
	 * Puts n in the slot numbered slot; lower numbers come first in a layer.
	 */
	public void setPrioritySlot(Node n, int slot) {
		((NodeEntry) getNodeData(n)).slot = new Slot(slot);
	}

	public void setPortConstraints(Edge e, PortConstraint source, PortConstraint target) {
		EdgeEntry d = (EdgeEntry) getEdgeData(e);
		d.source = source;
		d.target = target;
	}

	private static final class NodeEntry implements NodeData {
		byte type;
		int position;
		PrioritySlot slot;

		public byte getType() {
			return type;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public PrioritySlot getPrioritySlot() {
			return slot;
		}
	}

	private static final class EdgeEntry implements EdgeData {
		PortConstraint source;
		PortConstraint target;

		public PortConstraint getSourcePortConstraint() {
			return source;
		}

		public PortConstraint getTargetPortConstraint() {
			return target;
		}
	}

	private static final class Slot implements PrioritySlot {
		private final int number;
		private int index;

		Slot(int number) {
			this.number = number;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int i) {
			index = i;
		}

		public int compareTo(Object o) {
			return Integer.compare(number, ((Slot) o).number);
		}
	}
}
