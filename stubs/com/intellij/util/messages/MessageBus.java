// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Synchronous: a publisher calls every subscribed handler on the publishing thread, in subscription order. */
public class MessageBus {
  private final Map<Topic<?>, List<Object>> handlers = new ConcurrentHashMap<>();

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (self, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return handleObjectMethod(self, method, args, topic);
      for (Object handler : handlers.getOrDefault(topic, List.of())) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          // A handler that throws ends delivery here, so later handlers miss the message; the
          // IDE's own bus goes on to the remaining handlers and throws the collected errors
          // afterwards.
          throw e.getCause();
        }
      }
      return null;
    });
    return listenerClass.cast(proxy);
  }

  private static Object handleObjectMethod(Object self, Method method, Object[] args, Topic<?> topic) {
    return switch (method.getName()) {
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      default -> "publisher of " + topic;
    };
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  void subscribe(Topic<?> topic, Object handler) {
    handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  void unsubscribe(Topic<?> topic, Object handler) {
    List<Object> list = handlers.get(topic);
    if (list != null) list.remove(handler);
  }
}
