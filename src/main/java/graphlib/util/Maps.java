/*
 * Creates DataMaps backed by a HashMap, which take keys of any type and also serve as NodeMaps.
 */
package graphlib.util;

import graphlib.base.DataMap;
import graphlib.base.NodeMap;

import java.util.HashMap;

/** DataMap factories. */
public final class Maps {

    private Maps() { }

    /** A hash-based DataMap, also serving as a graph's NodeMap; unset values read as null, 0 or false. */
    public static DataMap createHashMap() {
        return new HashDataMap();
    }

    private static final class HashDataMap extends HashMap<Object, Object> implements NodeMap {
        public void set(Object key, Object value) {
            // A null value is stored as null, so it reads the same as an absent key.
            put(key, value);
        }

        public void setBool(Object key, boolean value) {
            put(key, value);
        }

        public int getInt(Object key) {
            Object v = get(key);
            // Either an absent key or a stored null gives 0, while a value that is not a number
            // throws ClassCastException.
            return v == null ? 0 : ((Number) v).intValue();
        }

        public double getDouble(Object key) {
            Object v = get(key);
            return v == null ? 0.0 : ((Number) v).doubleValue();
        }

        public boolean getBool(Object key) {
            // A stored Boolean.FALSE, an absent key, or any other value all read as false.
            return Boolean.TRUE.equals(get(key));
        }
    }
}
