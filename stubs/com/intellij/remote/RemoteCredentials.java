// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote;

/** Where and as whom to connect. */
public interface RemoteCredentials {
  String getUserName();

  String getHost();

  int getPort();
}
