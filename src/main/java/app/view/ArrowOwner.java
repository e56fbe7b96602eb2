package app.view;

/** The owner of arrow icons (a component with arrow buttons). */
class ArrowOwner {
}
