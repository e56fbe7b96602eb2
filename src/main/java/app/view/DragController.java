package app.view;

/** Something dragged that ends with the mouse release. */
interface DragController {

    /** Ends the drag; commit false drops what the drag did. */
    void endDrag(boolean commit);
}
