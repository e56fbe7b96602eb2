package com.intellij.ssh

import com.intellij.util.Base64
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlin.text.Charsets
import net.schmizz.sshj.common.SecurityUtils

internal fun formatHostPattern(hostname: String, port: Int): String {
  val lowercaseHostname = hostname.lowercase(Locale.getDefault())
  // Port 22 gives the bare lowercase name; other ports are bracketed, e.g. "Example.com", 2222
  // gives "[example.com]:2222".
  return if (port == 22) lowercaseHostname else "[$lowercaseHostname]:$port"
}

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
internal fun hashHostName(hostName: String): String {
  val algorithm = "HmacSHA1"
  val provider = SecurityUtils.getSecurityProvider()
  val mac = if (provider != null) {
    Mac.getInstance(algorithm, provider) ?: Mac.getInstance(algorithm)
  }
  else {
    Mac.getInstance(algorithm)
  }


  // The salt is as long as the MAC output (20 bytes for HmacSHA1) and is new on each call, so the
  // same host hashes differently every time. The result has the form "|1|salt|hash".
  val salt = Random.nextBytes(mac.macLength)
  val encodedSalt = Base64.encode(salt)
  val secretKey = SecretKeySpec(salt, algorithm)
  mac.init(secretKey)

  mac.update(hostName.toByteArray(charset = Charsets.UTF_8))
  val hash = mac.doFinal()
  return "|1|" + encodedSalt + '|' + Base64.encode(hash)

}
