package app.view;

import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * The view container of one {@link DiagramView}: its only view is the current one, so it never changes. Animates the view's zoom and
 * view point with a Swing timer, one {@link ZoomTask} a tick.
 */
public class ViewManager implements ViewContainer {

    static final int STEPS = 10;
    static final int TICK_MILLIS = 25;

    DiagramView view;
    private Timer timer;

    public ViewManager(DiagramView view) {
        this.view = view;
    }

    /** The current view never changes, so a listener is never told of one. */
    public void addViewListener(ViewListener listener) {
    }

    public void removeViewListener(ViewListener listener) {
    }

    public View getCurrentView() {
        return view;
    }

    /**
     * Moves the view's centre to centre and its zoom to zoom in STEPS ticks: the zoom changes geometrically, the
     * centre linearly. A running animation is stopped first.
     */
    void animate(final double zoom, final Point2D centre) {
        stop();
        final double z0 = view.getZoom();
        final Point2D c0 = view.getCenter();
        final int[] step = {0};
        timer = new Timer(TICK_MILLIS, e -> {
            step[0]++;
            double t = step[0] / (double) STEPS;
            view.setCenter(c0.getX() + (centre.getX() - c0.getX()) * t, c0.getY() + (centre.getY() - c0.getY()) * t);
            new ZoomTask(this, z0 * Math.pow(zoom / z0, t)).run();
            if (step[0] >= STEPS) {
                stop();
            }
        });
        timer.start();
    }

    /** True while an animation runs. */
    boolean isAnimating() {
        return timer != null;
    }

    void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}
