package app.view;

/** The path calculator of the default profile. */
public class PathCalculatorImpl implements PathCalculator {
    public PathCalculatorImpl() { }
}
