package app.view;

import app.geom.OrientedPoint;

/** State of the free label model (PointStateFactory): where the label stands and where it stood first. */
public class LabelState {
    OrientedPoint position;
    final OrientedPoint initial;

    public LabelState(OrientedPoint position, OrientedPoint initial) {
        this.position = position;
        this.initial = initial;
    }
}
