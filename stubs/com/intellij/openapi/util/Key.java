// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

/** A typed key, equal only to itself. */
public final class Key<T> {
  private final String name;

  private Key(String name) {
    this.name = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
