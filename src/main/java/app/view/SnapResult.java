package app.view;

/** A line snapped to and the move across it that puts the snapped thing there. */
public class SnapResult {

    private final SnapLine line;
    private final double delta;

    public SnapResult(SnapLine line, double delta) {
        this.line = line;
        this.delta = delta;
    }

    public SnapLine getLine() {
        return line;
    }

    public double getDelta() {
        return delta;
    }
}
