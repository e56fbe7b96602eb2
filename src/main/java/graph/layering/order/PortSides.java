package graph.layering.order;

/**
 * Numbers the sides of a node clockwise from the south: south 0, west 1, north 2, east 3.
 */
final class PortSides {

	private PortSides() {
	}

	/**
	 * The index of a {@link graphlib.layout.PortConstraint} side (1 north, 2 south, 4 east, 8 west);
	 * fallback for any other side.
	 */
	static int sideIndex(byte side, int fallback) {
		switch (side) {
			case 2:
				return 0;
			case 8:
				return 1;
			case 1:
				return 2;
			case 4:
				return 3;
			default:
				return fallback;
		}
	}
}
