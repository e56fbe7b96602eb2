// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An immutable map: plus returns a new map with the entry added. */
public final class SmartFMap<K, V> extends AbstractMap<K, V> {
  private static final SmartFMap<?, ?> EMPTY = new SmartFMap<>(Map.of());
  private final Map<K, V> map;

  private SmartFMap(Map<K, V> map) {
    this.map = map;
  }

  @SuppressWarnings("unchecked")
  public static <K, V> SmartFMap<K, V> emptyMap() {
    return (SmartFMap<K, V>)EMPTY;
  }

  public SmartFMap<K, V> plus(K key, V value) {
    Map<K, V> copy = new LinkedHashMap<>(map);
    copy.put(key, value);
    return new SmartFMap<>(Collections.unmodifiableMap(copy));
  }

  @Override
  public V get(Object key) {
    return map.get(key);
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return map.entrySet();
  }
}
