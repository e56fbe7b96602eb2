/*
 * Merges host settings from several parsed OpenSSH config sources into one view. getConfig
 * collects each repository's config for the host in list order and skips nulls. HostConfig answers
 * each lookup from the first config that supplies a value, so earlier repositories take precedence
 * over later ones.
 */
package com.intellij.ssh.config

import java.util.Objects
import java.util.stream.Stream

class OpenSSHClientConfig(private val repositories: List<OpenSSHConfig>) : ConfigRepository {

  override fun getConfig(host: String?): HostConfig {
    val configs = ArrayList<OpenSSHConfig.MyConfig>()
    for (repository in repositories) {
      repository.getConfig(host)?.let(configs::add)
    }
    return HostConfig(configs)
  }

  class HostConfig(private val configs: List<OpenSSHConfig.MyConfig>) : ConfigRepository.Config {
    override fun getHostname(): String? {
      return configs
        .stream()
        .map { it.hostname }
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null)
    }

    /**
     * A port equal to UNSPECIFIED_PORT counts as absent; e.g. ports [-1, 2222] give 2222, and no
     * configs give -1.
     */
    override fun getPort(): Int {
      return configs
        .stream()
        .map { it.port }
        .filter { it != UNSPECIFIED_PORT }
        .findFirst()
        .orElse(UNSPECIFIED_PORT)
    }

    override fun getUser(): String? {
      return configs
        .stream()
        .map { it.user }
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null)
    }

    override fun getValue(key: String?): String? {
      return configs
        .stream()
        .map { it.getValue(key) }
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null)
    }

    /**
     * Null and empty arrays are skipped, and if none remain the result is an empty array rather
     * than null.
     */
    override fun getValues(key: String?): Array<String>? {
      return configs
        .stream()
        .map { it.getValues(key) }
        .filter { it != null && it.isNotEmpty() }
        .findFirst()
        .orElse(emptyArray())
    }

    /**
     * Flattens the entries of each config, in list order, into pairs built from elements 0 and 1
     * of each entry; repeated keys are not merged.
     */
    fun stream(): Stream<Pair<String, String>> {
      return configs
        .stream()
        .flatMap { it.stream() }
        .map { it[0].to(it[1]) }
    }

    companion object {
      const val UNSPECIFIED_PORT = -1
    }
  }
}
