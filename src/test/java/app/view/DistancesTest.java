package app.view;

import app.geom.OrientedBox;
import app.geom.Rect;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DistancesTest {
  /**
   * A box 30 wide and 10 high anchored at (100, 100), for each axis up vector, against a unit square 3 right and 4
   * below the far corner of the area the box covers: distance 5. The same box with an up vector a hair off the axis
   * takes the corner-polygon path and must agree.
   */
  @Test
  void rectangleToBoxForEachUpVector() {
    double[][] cases = {
      // upX, upY, covered area minX, minY, maxX, maxY
      {0, -1, 100, 90, 130, 100},
      {0, 1, 70, 100, 100, 110},
      {1, 0, 100, 100, 110, 130},
      {-1, 0, 90, 70, 100, 100},
    };
    for (double[] c : cases) {
      Rect r = new Rect(c[4] + 3, c[5] + 4, 1, 1);
      OrientedBox box = new OrientedBox(100, 100, 30, 10, c[0], c[1]);
      assertEquals(5.0, Distances.rectToBoxDistance(r, box), 1e-9, "up " + c[0] + "," + c[1]);
      OrientedBox tilted = new OrientedBox(100, 100, 30, 10, c[0] + 1e-12, c[1] + 1e-12);
      assertEquals(5.0, Distances.rectToBoxDistance(r, tilted), 1e-6, "tilted up " + c[0] + "," + c[1]);
      Rect inside = new Rect(c[2] + 1, c[3] + 1, 1, 1);
      assertEquals(0.0, Distances.rectToBoxDistance(inside, tilted), 0.0, "overlap, up " + c[0] + "," + c[1]);
    }
  }
}
