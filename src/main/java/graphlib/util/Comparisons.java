package graphlib.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Comparison and stable sorting helpers; a null comparator sorts by natural order. */
public final class Comparisons {

    private Comparisons() { }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }

    public static void sort(Object[] a, int from, int to, Comparator c) {
        Arrays.sort(a, from, to, c);
    }

    public static void sort(List list, Comparator c) {
        list.sort(c);
    }
}
