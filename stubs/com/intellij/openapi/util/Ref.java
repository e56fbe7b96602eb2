// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

public class Ref<T> {
  private T value;

  public Ref(T value) {
    this.value = value;
  }

  public static <T> Ref<T> create() {
    return new Ref<>(null);
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
