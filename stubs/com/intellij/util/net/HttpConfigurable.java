// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.net;

/** The IDE-wide HTTP or SOCKS proxy settings, edited on the HttpProxyConfigurable page. */
public class HttpConfigurable {
  private static final HttpConfigurable INSTANCE = new HttpConfigurable();

  public volatile boolean USE_HTTP_PROXY;
  public volatile boolean PROXY_TYPE_IS_SOCKS;
  public volatile boolean PROXY_AUTHENTICATION;
  public volatile String PROXY_HOST = "";
  public volatile int PROXY_PORT = 80;
  private volatile String proxyLogin = "";
  private volatile String proxyPassword = "";

  public static HttpConfigurable getInstance() {
    return INSTANCE;
  }

  public String getProxyLogin() {
    return proxyLogin;
  }

  public void setProxyLogin(String login) {
    proxyLogin = login;
  }

  public String getPlainProxyPassword() {
    return proxyPassword;
  }

  public void setPlainProxyPassword(String password) {
    proxyPassword = password;
  }
}
