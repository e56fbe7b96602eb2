/*
 * Tests SpacingConfigurator.run with an anonymous layouter that records the settings it is given
 * and reads the spacing from them only when doLayout runs.
 */
package layout.routing;

import graphlib.layout.LayoutGraph;
import layout.algo.settings.SpacingSettings;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpacingConfiguratorTest {

  /** The runner hands the layouter a spacing of 20 before it runs it on the graph. */
  @Test
  void layouterRunsWithTheSpacingSettings() {
    LayoutGraph graph = new LayoutGraph();
    // One-element arrays let the anonymous layouter write back; the -1 remains if doLayout is
    // never called, so the final assert fails.
    double[] spacingAtLayout = {-1};
    SpacingSettings[] given = new SpacingSettings[1];
    new SpacingConfigurator().run(new SpacingLayouter() {
      public void setSpacingSettings(SpacingSettings s) {
        given[0] = s;
      }

      public void doLayout(LayoutGraph g) {
        assertEquals(graph, g);
        spacingAtLayout[0] = given[0].getSpacing();
      }

      public boolean canLayout(LayoutGraph g) {
        return true;
      }
    }, graph);
    assertEquals(20.0, spacingAtLayout[0]);
  }
}
