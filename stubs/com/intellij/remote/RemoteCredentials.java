// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote;

/** Where and as whom to connect, and how to authenticate. */
public interface RemoteCredentials {
  String getUserName();

  String getHost();

  int getPort();

  /** How to authenticate: with the password, with the key pair, or as ssh_config and the agent say. */
  enum AuthType { PASSWORD, KEY_PAIR, OPEN_SSH }

  default AuthType getAuthType() {
    return AuthType.OPEN_SSH;
  }

  default String getPassword() {
    return null;
  }

  default String getPrivateKeyFile() {
    return null;
  }

  default String getPassphrase() {
    return null;
  }

  /** Proxy, host-key checking and keep-alive settings that override ssh_config; null for none. */
  default SshConnectionConfigPatch getConnectionConfigPatch() {
    return null;
  }
}
