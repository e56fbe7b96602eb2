package layout.algo.settings;

/** The spacing a layouter keeps between the elements it places. */
public class SpacingSettings {

    private double spacing;

    public SpacingSettings() { }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }
}
