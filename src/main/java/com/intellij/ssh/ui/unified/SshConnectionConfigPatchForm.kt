package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.SshBundle
import com.intellij.ui.SimpleListCellRenderer

/**
 * This `when` is an expression, so adding a proxy type without a branch here fails to compile.
 */
private val proxyTypeComboBoxRenderer = SimpleListCellRenderer.create<SshConnectionConfigPatch.ProxyParams.Type> { label, value, _ ->
  label.text = when (value) {
    SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.no.proxy")
    SshConnectionConfigPatch.ProxyParams.Type.HTTP -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.http")
    SshConnectionConfigPatch.ProxyParams.Type.SOCKS -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.socks")
    // The IDE-wide proxy option and a null value both render with empty text.
    SshConnectionConfigPatch.ProxyParams.Type.IDE_WIDE_PROXY -> ""
    null -> ""
  }
}

private val proxyAuthTypeComboBoxRenderer =
  SimpleListCellRenderer.create<SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType> { label, value, _ ->
    label.text = when (value) {
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION -> SshBundle.message(
        "ssh.editor.connection.parameters.proxy.auth.type.no.authentication")
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD -> SshBundle.message(
        "ssh.editor.connection.parameters.proxy.auth.type.user.and.password")
      null -> ""
    }
  }

/**
 * Each check mode gets a localized label plus an explanatory tooltip. A null value yields empty
 * text and an empty tooltip.
 */
private val strictHostKeyCheckingListRenderer =
  SimpleListCellRenderer.create<StrictHostKeyChecking> { label, value, _ ->
    val (text, tooltip) = when (value) {
      null -> "" to ""
      StrictHostKeyChecking.YES -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.yes") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.yes.tooltip")
      StrictHostKeyChecking.ACCEPT_NEW -> SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.accept-new") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.accept-new.tooltip")
      StrictHostKeyChecking.NO -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.no") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.no.tooltip")
      StrictHostKeyChecking.ASK -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.ask") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.ask.tooltip")
    }
    // Text and tooltip are assigned for every value, null included, so no tooltip from an earlier
    // cell stays on the label.
    label.text = text
    label.toolTipText = tooltip
  }
