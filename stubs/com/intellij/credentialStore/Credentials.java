// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.credentialStore;

/**
 * Pairs a user name with a OneTimeString password, or null.
 */
public final class Credentials {
  private final String userName;
  private final OneTimeString password;

  public Credentials(String user, char[] password) {
    this.userName = user;
    this.password = password == null ? null : new OneTimeString(password);
  }

  public Credentials(String user, String password) {
    this(user, password == null ? null : password.toCharArray());
  }

  public String getUserName() {
    return userName;
  }

  public OneTimeString getPassword() {
    return password;
  }

  public String getPasswordAsString() {
    return password == null ? null : password.toString();
  }
}
