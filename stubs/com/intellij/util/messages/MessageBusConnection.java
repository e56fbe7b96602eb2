// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageBusConnection implements Disposable {
  private final MessageBus bus;
  private final List<Map.Entry<Topic<?>, Object>> subscriptions = new ArrayList<>();

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public synchronized <L> void subscribe(Topic<L> topic, L handler) {
    bus.subscribe(topic, handler);
    subscriptions.add(Map.entry(topic, handler));
  }

  public synchronized void disconnect() {
    for (Map.Entry<Topic<?>, Object> subscription : subscriptions) {
      bus.unsubscribe(subscription.getKey(), subscription.getValue());
    }
    subscriptions.clear();
  }

  @Override
  public void dispose() {
    disconnect();
  }
}
