// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.messages;

public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;

  /**
   * Unlike the IDE's Topic, this carries no broadcast direction to child buses.
   */
  public Topic(String displayName, Class<L> listenerClass) {
    this.displayName = displayName;
    this.listenerClass = listenerClass;
  }

  public Topic(Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass);
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public Class<L> getListenerClass() {
    return listenerClass;
  }

  @Override
  public String toString() {
    return displayName;
  }
}
