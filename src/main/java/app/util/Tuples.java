package app.util;

import java.util.Arrays;

/** Value-equal tuples, for use as map keys. */
public final class Tuples {

    private Tuples() { }

    public static Object pair(Object a, Object b) {
        return Arrays.asList(a, b);
    }

    public static Object triple(Object a, Object b, Object c) {
        return Arrays.asList(a, b, c);
    }
}
