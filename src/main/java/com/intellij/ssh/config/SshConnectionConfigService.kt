/*
 * Builds the SSH connection configuration for a host in a fixed order: a registered Delegate
 * service produces the base config, every Modifier extension is folded over it, the caller's
 * functions run next, and only when OpenSSH config use is requested are %-tokens substituted last.
 * Substitutor keeps state between calls, namely the substituted host name, which later %h and %k
 * tokens read. Debug logging reports the differences each step makes, as computed by
 * sshConnectionConfigDiff. The properties expose the backend kind and a custom executable path
 * read from advanced settings.
 */
package com.intellij.ssh.config

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.ssh.SshBundle
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.util.SystemProperties
import com.intellij.util.io.DigestUtil
import com.sun.security.auth.module.UnixSystem
import java.net.InetAddress
import java.nio.file.Path

class SshConnectionConfigService {
  enum class Kind {
    LEGACY {
      override fun toString(): String = SshBundle.message("ssh.config.parser.kind.legacy")
    },
    OPENSSH {
      override fun toString(): String = SshBundle.message("ssh.config.parser.kind.openssh")
    }
  }

  /**
   * Read from advanced settings on every access, so a changed setting applies to the next call
   * without caching.
   */
  val kind: Kind
    get() = AdvancedSettings.getEnum("ssh.config.backend", Kind::class.java)

  val customOpenSshExecutable: String
    get() = AdvancedSettings.getString("ssh.tool.custom.path")

  @Throws(SshConfigParseException::class)
  fun get(host: String,
          useOpenSshConfig: Boolean,
          modifiers: List<(SshConnectionConfig) -> SshConnectionConfig>): SshConnectionConfig {
    // Fails with the class loader and client id in the message when no Delegate service is
    // registered, rather than returning a partial config.
    val delegate = ApplicationManager.getApplication().getService(Delegate::class.java)
                   ?: throw RuntimeException("Cannot find service ${Delegate::class.java.name} " +
                                             "(classloader=${Delegate::class.java.classLoader}, client=${ClientId.currentOrNull})")
    var config = delegate.get(host, useOpenSshConfig)

    // Extensions run in extension-list order, and each receives the previous extension's result,
    // so a later extension can overwrite an earlier one's change.
    config = Modifier.EP_NAME.extensionList.fold(config) { config, modifier ->
      modifier.modify(host, config).also {
        val diff = sshConnectionConfigDiff(config, it).joinToString("\n", transform = { entry -> entry.toString() })
        if (diff.isNotEmpty()) {
          LOG.debug("SSH connection configuration was modified by $modifier:\n$diff")
        }
        else {
          LOG.debug("SSH connection configuration wasn't modified by $modifier")
        }
      }
    }

    // Caller modifiers run after all extensions and see their output.
    for (function in modifiers) {
      config = function(config)
    }

    // Substitution comes last, so tokens introduced by extensions or caller modifiers are replaced
    // as well.
    if (useOpenSshConfig) {
      config = substituteConfig(config, host)
    }

    return config
  }

  /**
   * Replaces %-tokens in the host name, the proxy command, the identity files and the identity agent path.
   */
  private fun substituteConfig(source: SshConnectionConfig,
                               initialHost: String): SshConnectionConfig {
    val substitutor = Substitutor(source, initialHost)
    // The host must be substituted first because Substitutor stores this result, and the %h, %k
    // and %C tokens in the proxy command, identity files and agent path then use the substituted
    // host rather than the initial one.
    val host = substitutor.substitute(Substitutor.What.HOST, source.host)
    val proxyCommand = when (val proxyConfig = source.proxyConfig) {
      null -> null
      is SshProxyConfig.Command -> SshProxyConfig.Command(substitutor.substitute(Substitutor.What.PROXY, proxyConfig.command))
      else -> proxyConfig
    }

    // When no public-key entry is found, the auth methods are kept unchanged; otherwise only the
    // entry at the returned index is replaced.
    val authMethods = findPublicKeyWithIndex(source.authMethods)?.let { (index, publicKey) ->
      val identityFiles = publicKey.privateKeys.map {
        // Tokens are replaced before the home directory is expanded; for example "~/.ssh/id_%r"
        // with user "dev" becomes "~/.ssh/id_dev" and then an absolute path.
        Path.of(FileUtil.expandUserHome(substitutor.substitute(Substitutor.What.IDENTITY_FILE, it.toString())))
      }
      source.authMethods.toMutableList().apply { this[index] = publicKey.copy(privateKeys = identityFiles) }.let(AuthMethods::create)
    } ?: source.authMethods

    // Only PATH-type agents hold a file path, so other agent types pass through untouched.
    val identityAgent = source.identityAgent?.let { agent ->
      if (agent.type == IdentityAgent.Type.PATH) {
        IdentityAgent(type = IdentityAgent.Type.PATH,
                      argument = FileUtil.expandUserHome(substitutor.substitute(Substitutor.What.IDENTITY_AGENT, agent.argument)))
      }
      else agent
    }

    // copy keeps every field that is not listed here as it was in the source.
    return source.copy(host = host, identityAgent = identityAgent, authMethods = authMethods, proxyConfig = proxyCommand).also {
      sshConnectionConfigDiff(source, it).joinToString("\n", transform = { entry -> entry.toString() }).let { diff ->
        if (LOG.isDebugEnabled) {
          LOG.debug(
            if (diff.isNotEmpty()) "Change after replacing %-tokens for host ${source.host}:\n$diff"
            else "No changes after replacing %-tokens for host ${source.host}.",
            null
          )
        }
      }
    }
  }

  private class Substitutor(private val source: SshConnectionConfig, private val initialHost: String) {
    /**
     * Starts as the initial host and is replaced with the output of each HOST substitution.
     */
    private var substitutedHost = initialHost

    enum class What(val supported: String) {
      HOST("%h") {
        override fun toString() = "host name"
      },
      PROXY("%hnpr") {
        override fun toString() = "proxy command"
      },
      IDENTITY_FILE("%CLdhklnprui") {
        override fun toString() = "identity file"
      },
      IDENTITY_AGENT("%CLdhklnprui") {
        override fun toString() = "identity agent"
      }
    }

    // Replaces the %-tokens supported for [what]; unsupported tokens are kept as is.
    fun substitute(what: What, str: String): String {
      // "%." consumes a percent sign and the next character together, so "%%h" yields "%h" and a
      // trailing lone "%" is left as is.
      return "%.".toRegex().replace(str) {
        // Characters outside the field's supported set become null and fall to the warning branch;
        // for example "%d" in a proxy command is kept literally.
        val char = it.value.last().takeIf(what.supported::contains)
        when (char) {
          'h', 'k' -> substitutedHost
          'n' -> initialHost
          'p' -> source.port.toString()
          'r' -> source.user
          'l' -> InetAddress.getLocalHost().hostName
          'L' -> InetAddress.getLocalHost().canonicalHostName
          'u' -> SystemProperties.getUserName()
          'd' -> SystemProperties.getUserHome()
          'i' -> if (SystemInfo.isWindows) "1" else UnixSystem().uid.toString()
          'C' -> DigestUtil.sha1().apply {
            // The hash depends on the order of these updates: local host name, then substituted
            // host, then port, then user.
            update(InetAddress.getLocalHost().hostName.encodeToByteArray())
            update(substitutedHost.encodeToByteArray())
            update(source.port.toString().encodeToByteArray())
            update(source.user.encodeToByteArray())
          }.let { DigestUtil.digestToHash(it) }
          '%' -> "%"
          else -> {
            SSHJ_LOG.warn("Incorrect token ${it.value} in $what ${source.proxyConfig}. OpenSSH would exit with an error, " +
                          "but the IDE will keep the token as is.")
            it.value
          }
        }
      }.also { if (what == What.HOST) substitutedHost = it }
    }
  }

  interface Modifier {
    fun modify(initialHost: String, connectionConfig: SshConnectionConfig): SshConnectionConfig

    companion object {
      @JvmStatic
      val EP_NAME: ExtensionPointName<Modifier> = ExtensionPointName.create("com.intellij.ssh.config.sshConnectionConfigService.modifier")
    }
  }

  interface Delegate {
    fun get(host: String, useOpenSshConfig: Boolean): SshConnectionConfig
  }

  companion object {
    private val LOG = Logger.getInstance(SshConnectionConfigService::class.java)

    @JvmStatic
    val instance: SshConnectionConfigService
      get() = ApplicationManager.getApplication().getService(SshConnectionConfigService::class.java)
              ?: throw RuntimeException("Cannot find service ${SshConnectionConfigService::class.java.name} " +
                                        "(classloader=${SshConnectionConfigService::class.java.classLoader}, client=${ClientId.currentOrNull})")
  }
}
