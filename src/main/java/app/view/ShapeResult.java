/*
 * Places a label's box centred in its owner node's box, taking the label's own width and height
 * from the inherited bounds.
 */
package app.view;

import app.geom.OrientedBox;

/** A node label, centred in its node's box. */
public abstract class ShapeResult extends BoundsHolder {
    private final NodeBox owner;
    Object labelModel;

    protected ShapeResult(NodeBox owner) {
        this.owner = owner;
    }

    public Object getLabelModel() {
        return labelModel;
    }

    public OrientedBox getPlacement(Object modelParameter) {
        double x = owner.getX() + (owner.getWidth() - getWidth()) / 2;
        // This y is the centred label's lower edge, not its top: owner y 0, owner height 40 and
        // label height 10 give 25.
        double y = owner.getY() + (owner.getHeight() + getHeight()) / 2;
        return new OrientedBox(x, y, getWidth(), getHeight(), 0, -1);
    }
}
