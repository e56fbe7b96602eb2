// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote;

public enum StrictHostKeyChecking {
  YES, NO, ASK, ACCEPT_NEW
}
