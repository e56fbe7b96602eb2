/*
 * Subclasses override only the getters their data supports, so a request for any other kind of
 * value fails at once instead of returning a silent default.
 */
package graphlib.util;

import graphlib.base.DataProvider;

/** Base of DataProviders: every getter that is not overridden throws UnsupportedOperationException. */
public abstract class DataProviderAdapter implements DataProvider {

    public Object get(Object key) {
        throw new UnsupportedOperationException();
    }

    public int getInt(Object key) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(Object key) {
        throw new UnsupportedOperationException();
    }

    public boolean getBool(Object key) {
        throw new UnsupportedOperationException();
    }
}
