package app.view;

/** The owner of a set filter. */
class FilterHost {
}
