// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.net

import com.intellij.openapi.options.Configurable
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBPasswordField
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

/** The HTTP Proxy settings page over [HttpConfigurable]. */
class HttpProxyConfigurable : Configurable {
  private val settings = HttpConfigurable.getInstance()
  /**
   * A single checkbox here; the IDE's page instead offers no proxy, auto-detect and manual proxy
   * as radio choices, plus a list of hosts that bypass the proxy and a choice to remember the
   * password.
   */
  private val useProxy = JBCheckBox("Manual proxy configuration")
  private val socks = JBCheckBox("SOCKS")
  private val host = JBTextField()
  private val port = JBTextField()
  private val authentication = JBCheckBox("Proxy authentication")
  private val login = JBTextField()
  private val password = JBPasswordField()

  override fun getDisplayName() = "HTTP Proxy"

  override fun createComponent(): JComponent = panel {
    row { cell(useProxy) }
    row { cell(socks) }
    row("Host name:") { cell(host) }
    row("Port number:") { cell(port) }
    row { cell(authentication) }
    row("Login:") { cell(login) }
    row("Password:") { cell(password) }
  }.also { reset() }

  override fun isModified() = useProxy.isSelected != settings.USE_HTTP_PROXY || socks.isSelected != settings.PROXY_TYPE_IS_SOCKS ||
                              host.text != settings.PROXY_HOST || port.text != settings.PROXY_PORT.toString() ||
                              authentication.isSelected != settings.PROXY_AUTHENTICATION || login.text != settings.proxyLogin ||
                              String(password.password) != settings.plainProxyPassword

  override fun apply() {
    settings.USE_HTTP_PROXY = useProxy.isSelected
    settings.PROXY_TYPE_IS_SOCKS = socks.isSelected
    settings.PROXY_HOST = host.text.trim()
    settings.PROXY_PORT = port.text.trim().toIntOrNull() ?: settings.PROXY_PORT
    settings.PROXY_AUTHENTICATION = authentication.isSelected
    settings.proxyLogin = login.text
    settings.plainProxyPassword = String(password.password)
  }

  override fun reset() {
    useProxy.isSelected = settings.USE_HTTP_PROXY
    socks.isSelected = settings.PROXY_TYPE_IS_SOCKS
    host.text = settings.PROXY_HOST
    port.text = settings.PROXY_PORT.toString()
    authentication.isSelected = settings.PROXY_AUTHENTICATION
    login.text = settings.proxyLogin
    password.text = settings.plainProxyPassword
  }
}
