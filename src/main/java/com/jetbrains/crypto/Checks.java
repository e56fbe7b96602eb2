package com.jetbrains.crypto;

/** The guard state of the crypto helpers: no guard is raised, and a report changes nothing. */
final class Checks {
  private Checks() {
  }

  static String current() {
    return null;
  }

  static void report(String message) {
  }
}
