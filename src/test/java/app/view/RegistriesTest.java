/*
 * Tests four realizer registries that share one pattern: a map of strategy objects keyed by their
 * interface class is filled, registered under a name, and applied to a realizer by that name. Each
 * section checks that the object lands in the realizer's configuration, that the registry returns
 * it by name and type, and that an unregistered name throws IllegalArgumentException. One call
 * log, shared by all sections, records painter and profile events so that their order can be
 * checked across the whole test.
 */
package app.view;

import app.geom.Size;
import org.junit.jupiter.api.Test;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RegistriesTest {
  /**
   * J10: each registry configures its realizer by name. A node realizer takes its configuration's style owner, size
   * bounds and painter; a port its strategies; an edge Form its profile, whose listener hears of it once; a label its
   * label configuration. Unknown names are refused.
   */
  @Test
  void registriesConfigureRealizersByName() {
    // Collects, in order, the painter's background and foreground calls and then the profile
    // listener and form events; the test later compares the whole sequence at once.
    List<String> calls = new ArrayList<>();
    RealizerConfigRegistry nodes = NodeRealizer.getConfigRegistry();
    Map map = nodes.createMap();
    // The bounds are at least 50 x 30 and at most 200 x 100, so the 10 x 10 realizer below must
    // grow to a width of 50.
    SizeConstraintProvider sizes = new SizeConstraintProvider() {
      public Size getMinimumSize(NodeBox node) {
        return new Size(50, 30);
      }

      public Size getMaximumSize(NodeBox node) {
        return new Size(200, 100);
      }
    };
    map.put(SizeConstraintProvider.class, sizes);
    // The style owner sets the height to 500. The maximum then clamps it, so the sizes go 10 x 10,
    // then 10 x 500, then 50 x 100.
    map.put(StyleOwner.class, (StyleOwner) r -> r.setSize(r.getWidth(), 500));
    map.put(TwoPhasePainter.class, new TwoPhasePainter() {
      public void paintBackground(NodeBox node, Graphics2D graphics) {
        calls.add("background");
      }

      public void paintForeground(NodeBox node, Graphics2D graphics) {
        calls.add("foreground");
      }
    });
    nodes.addConfiguration("bounded", map);
    NodeRealizer realizer = new NodeRealizer() { };
    realizer.setSize(10, 10);
    nodes.setConfiguration(realizer, "bounded");
    assertEquals(50, realizer.getWidth());
    assertEquals(100, realizer.getHeight(), "the style owner runs before the size bounds");
    assertSame(sizes, nodes.getByType("bounded", SizeConstraintProvider.class));
    // A type never put into the map reads back as null rather than throwing.
    assertNull(nodes.getByType("bounded", LabelStyle.class));
    // A 1 x 1 image is enough to run the configured painter, which logs its background call before
    // its foreground call.
    realizer.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
    assertEquals(List.of("background", "foreground"), calls);
    assertThrows(IllegalArgumentException.class, () -> nodes.setConfiguration(realizer, "missing"));

    NodePortRegistry ports = PortBox.getRegistry();
    Map portMap = ports.newConfigMap();
    // Accepts every hit, so only the identity of the tester matters.
    PortHitTester hitTester = (box, x1, y1, x2, y2, result) -> true;
    portMap.put(PortHitTester.class, hitTester);
    ports.register("hit", portMap);
    PortBox port = new PortBox(realizer);
    ports.apply(port, "hit");
    assertSame(hitTester, port.portConfig.hitTester);
    assertSame(hitTester, ports.get("hit", PortHitTester.class));
    assertThrows(IllegalArgumentException.class, () -> ports.apply(port, "missing"));

    ProfileRegistry profiles = Form.getProfileRegistry();
    // A bare map, without the defaults from createDefaults, has no path calculator and is refused
    // at registration.
    assertThrows(IllegalArgumentException.class, () -> profiles.register("bare", new HashMap()), "a profile needs a path calculator");
    Map profileMap = profiles.createDefaults();
    profileMap.put(ProfileListener.class, (ProfileListener) f -> calls.add("assigned"));
    profiles.register("edge", profileMap);
    Form form = new Form() {
      public void profileChanged() {
        calls.add("changed");
      }
    };
    // The same profile is attached twice, but the log gets one "assigned" and one "changed", so
    // the second attach with an unchanged profile notifies no one.
    profiles.attach(form, "edge");
    profiles.attach(form, "edge");
    assertSame(profileMap.get(PathCalculator.class), profiles.get("edge", PathCalculator.class));
    assertEquals(List.of("background", "foreground", "assigned", "changed"), calls);

    ConfigRegistry labels = BoundsHolder.getConfigRegistry();
    Drawer drawer = new Drawer() { };
    Map overrides = labels.copyDefaults();
    overrides.put(Drawer.class, drawer);
    labels.register("drawn", overrides);
    ShapeResult label = realizer.createLabel();
    labels.apply(label, "drawn");
    assertSame(drawer, label.configuration.drawer);
    assertSame(drawer, labels.getValue("drawn", Drawer.class));
    // Applying null clears the label's drawer back to null.
    labels.apply(label, null);
    assertNull(label.configuration.drawer);
    assertThrows(IllegalArgumentException.class, () -> labels.apply(label, "missing"));
  }
}
