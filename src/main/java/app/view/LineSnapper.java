package app.view;

import app.geom.Point;

/** Snaps a point, relative to a snap context, to one line; value is where the line stands. */
abstract class LineSnapper {

    final double value;
    final SnapResult result;
    final boolean flag;
    final double tolerance;
    final Object tag;

    LineSnapper(double value, SnapResult result, boolean flag, double tolerance, Object tag) {
        this.value = value;
        this.result = result;
        this.flag = flag;
        this.tolerance = tolerance;
        this.tag = tag;
    }

    public abstract SnapResult snapToLine(SnapContext c, Point p);
}
