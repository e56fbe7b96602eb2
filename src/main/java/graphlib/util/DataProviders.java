/*
 * Builds DataProviders from a map or from one constant, both through Values, which reads the map
 * whenever it is non-null and answers the constant otherwise.
 */
package graphlib.util;

import graphlib.base.DataProvider;

import java.util.Map;

/** DataProviders over plain values. */
public final class DataProviders {

    private DataProviders() { }

    /** Answers map.get(key) for every key. */
    public static DataProvider wrap(Map map) {
        return new Values(map, null);
    }

    /** Answers the constant for every key. */
    public static DataProvider wrap(Object constant) {
        return new Values(null, constant);
    }

    private static final class Values implements DataProvider {
        private final Map map;
        private final Object constant;

        Values(Map map, Object constant) {
            this.map = map;
            this.constant = constant;
        }

        public Object get(Object key) {
            // A null map passed to wrap also leaves the constant null, so every key then reads as
            // null.
            return map != null ? map.get(key) : constant;
        }

        public int getInt(Object key) {
            // Unboxes through Number: a missing key throws NullPointerException, and a value that
            // is not a number throws ClassCastException.
            return ((Number) get(key)).intValue();
        }

        public double getDouble(Object key) {
            return ((Number) get(key)).doubleValue();
        }

        public boolean getBool(Object key) {
            // Only Boolean.TRUE reads as true; a missing key or any other value reads as false.
            return Boolean.TRUE.equals(get(key));
        }
    }
}
