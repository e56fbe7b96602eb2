package com.jetbrains.crypto;

import java.security.PrivilegedAction;

/** Reads a system property by its plain name. */
final class PropertyQuery implements PrivilegedAction<String> {
  private final String name;

  PropertyQuery(String name) {
    this.name = name;
  }

  @Override
  public String run() {
    return System.getProperty(name);
  }
}
