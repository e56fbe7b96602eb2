package app.util;

/** A predicate on objects. */
public interface Condition {

    boolean test(Object o);
}
