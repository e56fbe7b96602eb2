package app.view;

/** A value that moves from a start to an end as its progress runs from 0 to 1. */
public interface Tween {
    void setProgress(double progress);

    double getValue();

    double getCurrentValue();
}
