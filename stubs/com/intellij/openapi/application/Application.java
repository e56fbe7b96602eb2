// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.util.messages.MessageBus;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/** Creates each service once: from plugin.xml, or by its constructor when the class is annotated @Service. */
public class Application {
  private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
  private final MessageBus messageBus = new MessageBus();

  public <T> T getService(Class<T> serviceClass) {
    Object service = services.get(serviceClass);
    if (service == null) {
      synchronized (services) {
        service = services.get(serviceClass);
        if (service == null) {
          service = PluginXml.getInstance().createService(serviceClass, null);
          if (service == null) return null;
          services.put(serviceClass, service);
        }
      }
    }
    return serviceClass.cast(service);
  }

  public void assertIsDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Must run on the event dispatch thread");
  }

  public MessageBus getMessageBus() {
    return messageBus;
  }

  /** True when the system property devtools.unit.test is true. */
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("devtools.unit.test");
  }

  public void assertIsNonDispatchThread() {
    if (SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Must not run on the event dispatch thread");
  }

  /** Runs on the Swing event thread later; modal dialogs do not hold it back here. */
  public void invokeLater(Runnable runnable, ModalityState modalityState) {
    SwingUtilities.invokeLater(runnable);
  }

  public void invokeAndWait(Runnable runnable, ModalityState modalityState) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
    catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
    }
  }
}
