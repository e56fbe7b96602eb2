package app.view;

/** An element of a shape tree. */
public interface ShapeElement {
    ShapeElement getParent();

    ShapeElement getNext();
}
