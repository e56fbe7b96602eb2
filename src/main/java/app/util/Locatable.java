package app.util;

/** Something with a location. */
public interface Locatable {

    double getX();

    double getY();
}
