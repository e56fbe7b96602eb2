package graph.layering.order;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ArrayLayerListTest {

	/**
	 * Layers are appended or inserted by index; an insertion or removal before the end leaves the
	 * later layers' indices stale until updateIndices; a removed layer's index is -1; an index past
	 * the end is refused.
	 */
	@Test
	void createsReadsAndRemovesLayers() {
		final ArrayLayerList layers = (ArrayLayerList) new LayoutData().createLayerList();
		final LayerEntry first = (LayerEntry) layers.createLayer((byte) 0, 0);
		final LayerEntry last = (LayerEntry) layers.createLayer((byte) 0, 1);
		final LayerEntry middle = (LayerEntry) layers.createLayer((byte) 1, 1);
		assertThrows(IndexOutOfBoundsException.class, () -> layers.createLayer((byte) 0, 4));
		assertEquals(3, layers.layerCount());
		assertSame(middle, layers.layerAt(1));
		assertSame(last, layers.layerAt(2));
		assertEquals(1, last.index);
		layers.updateIndices();
		assertEquals(2, last.index);

		layers.removeLayer(0);
		assertEquals(-1, first.index);
		layers.updateIndices();
		assertEquals(0, middle.index);
		assertEquals(1, last.index);
		assertEquals(0, layers.newEmpty().layerCount());
	}
}
