package graph.layering.order;

import java.util.ArrayList;
import java.util.List;

/**
 * LayerList implementation based on an ArrayList of {@link LayerEntry}s.
 */
final class ArrayLayerList implements LayerList {
	
	/**
	 * List that contains {@link LayerEntry} entries for each graph layer. 
	 */
	final List layerNodes;
	
	/**
	 * The layering data of the nodes managed by this layer list. 
	 */
	final LayoutDataProvider dataProvider;
	
	/**
	 * Indicates whether a layer was inserted or removed at a position other
	 * than the last one since the last update of indices in the constituent
	 * LayerEntry objects.
	 */
	boolean dirty;		
	
	/**
	 * Creates a new list with no layers initially.
	 */
	ArrayLayerList(final LayoutDataProvider dataProvider) {
		layerNodes = new ArrayList();
		this.dataProvider = dataProvider;
	}

	/**
	 * The new list shares this list's data provider.
	 */
	public LayerList newEmpty() {
		return new ArrayLayerList(dataProvider);
	}

	public Layer layerAt(int layerIndex) {
		return (Layer)layerNodes.get(layerIndex);
	}
	
	/**
	 * Inserting before the end shifts later entries, so their stored indices are stale until
	 * updateIndices runs. Appending at index == size keeps them valid. An index above size throws.
	 */
	public Layer createLayer(byte creator, int index) {
		LayerEntry entry;
		if (layerNodes.size() > index) {
			entry = new LayerEntry(this, creator, index);
			layerNodes.add(index, entry);
			dirty = true;
		} else if (layerNodes.size() == index) {
			entry = new LayerEntry(this, creator, index);
			layerNodes.add(entry);	
		} else {
			throw new IndexOutOfBoundsException();
		}
		return entry;
	}
	
	public void removeLayer(int i) {
		if (i < layerNodes.size() - 1) dirty = true;			
		LayerEntry entry = (LayerEntry) layerNodes.remove(i);
		// The removed entry keeps no index that matches a position in the list.
		entry.index = -1;				//mark the index invalid
	}

	public int layerCount() {
		return layerNodes.size();
	}
	
	/**
	 * Updates the {@link LayerEntry} indices to match with the actual layer
	 * order if a layer has been inserted or removed in between since the
	 * last update; otherwise the existing indices are valid and nothing is done.
	 */
	void updateIndices() {
		if (dirty) {		
			for (int i = 0 ; i < layerNodes.size(); i++) {
				LayerEntry entry = (LayerEntry) layerNodes.get(i);
				entry.index = i;
			}
			dirty = false;
		}		
	} 
}
