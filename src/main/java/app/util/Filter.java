package app.util;

/** Accepts or rejects an object. */
public interface Filter {

    boolean accepts(Object o);
}
