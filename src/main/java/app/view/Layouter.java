package app.view;

/** Strategy slot of a label configuration (Configuration). */
public interface Layouter {
}
