package com.intellij.ssh.impl.sshj

import net.schmizz.sshj.DefaultConfig
import net.schmizz.sshj.transport.random.Random

internal class KeyCheckingSshClientConfig : DefaultConfig() {

  private val random: Random = KeyCheckingSshClientRandom()

  /**
   * Every factory call returns this one Random instance.
   */
  override fun initRandomFactory() {
    setRandomFactory { random }
  }
}
