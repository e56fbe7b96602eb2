/*
 * Loads each listed icon constant and checks that it reports a width of 16, so an icon of any
 * other width fails the test.
 */
package icons;

import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IconsTest {
  @Test
  void eachIconConstantLoads() {
    // List.of rejects null elements, so a null constant throws here before any width is checked.
    List<Icon> icons = List.of(PlatformSshIcons.PortForwarding, PlatformDebuggerParallelStacksIcons.FitSelected,
                               PlatformDebuggerParallelStacksIcons.ParallelStacks, MicroservicesIcons.MQ.ActiveMQ,
                               MicroservicesIcons.MQ.AmazonSQS, MicroservicesIcons.MQ.Kafka, MicroservicesIcons.MQ.RabbitMQ,
                               MicroservicesIcons.Gutter.MessageQueueReceiver, MicroservicesIcons.Oas.Openapi);
    for (Icon icon : icons) {
      assertEquals(16, icon.getIconWidth());
    }
  }
}
