package layout.routing;

import graphlib.layout.Layouter;
import layout.algo.settings.SpacingSettings;

/** A layouter that keeps the spacing it is given. */
public interface SpacingLayouter extends Layouter {

    void setSpacingSettings(SpacingSettings s);
}
