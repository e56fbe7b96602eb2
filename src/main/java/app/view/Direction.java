package app.view;

/** The direction in which a path leaves a port (a segment adjuster's argument). */
class Direction {
}
