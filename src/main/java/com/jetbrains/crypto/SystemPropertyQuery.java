package com.jetbrains.crypto;

import java.security.PrivilegedAction;

/** The second source after the system properties: the process environment, by the same name. */
final class SystemPropertyQuery implements PrivilegedAction<String> {
  private final String name;

  SystemPropertyQuery(String name) {
    this.name = name;
  }

  @Override
  public String run() {
    return System.getenv(name);
  }
}
