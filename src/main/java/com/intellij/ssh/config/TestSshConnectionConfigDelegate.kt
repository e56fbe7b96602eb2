/*
 * Test Delegate that returns a fixed config for any host, which a test can replace for its own
 * lifetime through a static hook.
 */
package com.intellij.ssh.config

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ssh.PromiscuousSshHostKeyVerifier
import org.jetbrains.annotations.TestOnly

/**
 * This implementation of [SshConnectionConfigService.Delegate] doesn't read settings from ~/.ssh/config.
 * It intended to be used in tests only.
 */
@TestOnly
class TestSshConnectionConfigDelegate : SshConnectionConfigService.Delegate {
  /**
   * Public-key auth with agent NO comes before keyboard-interactive and password, and every host
   * key is accepted; the hook then adjusts this result.
   */
  override fun get(host: String, useOpenSshConfig: Boolean): SshConnectionConfig {
    // The volatile field is read once so that a single call applies one consistent modifier.
    val configModifier = configModifier
    return SshConnectionConfig(host).copy(
      authMethods = AuthMethods.create(AuthMethod.PublicKey(emptyList(), AuthMethod.PublicKey.Agent.NO),
                                       AuthMethod.KeyboardInteractive, AuthMethod.Password),
      hostKeyVerifier = PromiscuousSshHostKeyVerifier
    ).let(configModifier)
  }

  companion object {
    /**
     * Volatile, so a modifier set on one thread is seen by connections on other threads.
     */
    @Volatile
    private var configModifier: (SshConnectionConfig) -> SshConnectionConfig = ::noConfigModifier

    /**
     * When the disposable is disposed, the hook is reset to identity, which keeps one test's
     * modifier out of later tests.
     */
    fun setConfigModifier(disposable: Disposable, newConfigModifier: (SshConnectionConfig) -> SshConnectionConfig) {
      Disposer.register(disposable) { configModifier = ::noConfigModifier }
      configModifier = newConfigModifier
    }

    private fun noConfigModifier(it: SshConnectionConfig) = it
  }
}
