package com.intellij.ssh.config;

/** Settings of ssh_config files, looked up by host. */
public interface ConfigRepository {
  Config getConfig(String host);

  /** The settings that apply to one host. Keys ignore case. */
  interface Config {
    String getHostname();

    String getUser();

    /** The port, or -1 when none is set. */
    int getPort();

    /** The first value of the key, or null. */
    String getValue(String key);

    /** All values of the key in file order, or null when there are none. */
    String[] getValues(String key);
  }
}
