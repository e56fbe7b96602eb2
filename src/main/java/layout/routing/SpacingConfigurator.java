/*
 * Runs the inherited layout setup, then gives the layouter a fixed spacing of 20.
 */
package layout.routing;

import layout.algo.settings.SpacingSettings;

class SpacingConfigurator extends LayoutRunner {

  protected void applyLayout() {
    super.applyLayout();

    SpacingSettings spacing = new SpacingSettings();
    spacing.setSpacing(20.0);
    
    layouter.setSpacingSettings(spacing);
  }
}
