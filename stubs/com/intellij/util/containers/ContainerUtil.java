// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ContainerUtil {
  /** A concurrent map; here its values are held strongly. */
  public static <K, V> ConcurrentMap<K, V> createConcurrentSoftValueMap() {
    return new ConcurrentHashMap<>();
  }

  /** A synchronized map whose keys are held weakly. */
  public static <K, V> Map<K, V> createConcurrentWeakMap() {
    return Collections.synchronizedMap(new WeakHashMap<>());
  }
}
