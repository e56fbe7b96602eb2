package app.util;

import graphlib.util.DataProviderAdapter;

/** A boolean DataProvider that can also be set. */
public abstract class BooleanAdapter extends DataProviderAdapter {

    public abstract boolean getBool(Object key);

    public abstract void setSelected(Object key, boolean value);
}
