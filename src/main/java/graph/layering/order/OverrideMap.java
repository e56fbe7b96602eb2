/*
 * Answers get from entries added by put, falling back to the given provider when a key has no
 * entry or a null one, and returns null for any result that is not an OverrideValue.
 */
package graph.layering.order;

import graphlib.base.DataMap;
import graphlib.base.DataProvider;
import graphlib.util.DataProviderAdapter;
import graphlib.util.Maps;

final class OverrideMap extends DataProviderAdapter {

	private DataProvider fallback;
	private DataMap primary;

	private OverrideMap(final DataProvider fallback) {
		this.fallback = fallback;
		primary = Maps.createHashMap();
	}

	public void put(final Object key, final OverrideValue val) {
		primary.set(key, val);
	}

	public Object get(final Object key) {
		final Object val =
				primary.get(key) != null ? primary.get(key) : fallback.get(key);
		if (val instanceof OverrideValue) {
			return val;
		}
		return null;
	}

	OverrideMap(final DataProvider fallback, final ParentRootFallbackMap ignored) {
		this(fallback);
	}
}
