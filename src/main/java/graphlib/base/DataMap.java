package graphlib.base;

/** A DataProvider that can also be written. */
public interface DataMap extends DataProvider {

    void set(Object key, Object value);

    void setBool(Object key, boolean value);
}
