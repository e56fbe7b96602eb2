/*
 * Adding two AuthMethods keeps one entry per kind in first-seen order. The PublicKey entries merge
 * into a, b with Agent.NO kept, and the second Password adds nothing.
 */
package com.intellij.ssh.config

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Path

class AuthMethodsTest {
  @Test
  fun `merging keeps one method of each kind and unites the public keys`() {
    val a = Path.of("/k/a")
    val b = Path.of("/k/b")
    val methods = AuthMethods.create(AuthMethod.PublicKey(listOf(a), AuthMethod.PublicKey.Agent.NO), AuthMethod.Password) +
                  AuthMethods.create(AuthMethod.GssApi, AuthMethod.PublicKey(listOf(b, a)), AuthMethod.Password)

    assertEquals(listOf(AuthMethod.PublicKey(listOf(a, b), AuthMethod.PublicKey.Agent.NO), AuthMethod.Password, AuthMethod.GssApi),
                 methods.toList())
  }
}
