/*
 * Caches the OpenSSH client configuration built from the user's config file and, on Unix, the
 * system-wide one. getConfig returns null unless the "ssh.use.openssh.config" registry flag is
 * set. Otherwise, under a lock, it reloads the files when the cached copy is older than ten
 * seconds and reuses the cached copy if not. Files that fail with an IOException are logged and
 * left out.
 */
package com.intellij.ssh.config

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.Registry
import com.intellij.ssh.Ssh
import com.intellij.util.SmartList
import java.io.IOException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * Deprecated in favor of [SshConnectionConfigService]
 */
@Suppress("DEPRECATION")
@Deprecated("Replaced with SshConnectionConfigService")
class OpenSSHConfigService {
  /**
   * Null until the first load, which makes the cache count as expired.
   */
  private var lastTimeLoadedNanos: Long? = null
  private var config: OpenSSHClientConfig? = null
  private var lock: Any = Any()

  fun getConfig(): OpenSSHClientConfig? {
    return if (Registry.`is`("ssh.use.openssh.config")) {
      // The lock makes the expiry check, reload and timestamp update one step for concurrent
      // callers.
      synchronized(lock) {
        if (isCacheExpired()) {
          loadConfig().also {
            this.config = it
            lastTimeLoadedNanos = System.nanoTime()
          }
        } else {
          this.config
        }
      }
    } else {
      null
    }
  }

  private fun isCacheExpired(): Boolean {
    val nanos = lastTimeLoadedNanos ?: return true
    // E.g. loaded at 0 s, a call at 11 s reloads, while one at 9 s reuses the cache.
    return System.nanoTime() - nanos > CACHE_PERIOD_NANOS
  }

  private fun getSystemConfigPath(): Path {
    return Paths.get("/etc/ssh/ssh_config")
  }

  private fun getUserConfigPath(): Path {
    return Ssh.getHomeSshDirectory().resolve("config")
  }

  private fun loadConfig(): OpenSSHClientConfig {
    val configPaths = ArrayList<Path>().apply {
      // The user file is added first, so its values win over the system file's in the merged
      // config.
      add(getUserConfigPath())
      if (SystemInfo.isUnix) {
        add(getSystemConfigPath())
      }
    }

    // A single path (non-Unix) yields a SmartList of zero or one config; otherwise each readable
    // file is kept in path order.
    val parsedConfigs = when (configPaths.size) {
      1 -> {
        val parsed = parseConfig(configPaths.first())
        if (parsed != null) SmartList(parsed) else SmartList<OpenSSHConfig>()
      }
      else -> configPaths.mapNotNullTo(ArrayList(configPaths.size)) { parseConfig(it) }
    }

    return OpenSSHClientConfig(parsedConfigs)
  }

  private fun parseConfig(path: Path): OpenSSHConfig? {
    return try {
      OpenSSHConfig.parseFile(path.toString())
    }
    catch (e: IOException) {
      LOG.debug("Failed to parse OpenSSH configuration file: $path", e)
      null
    }
  }

  companion object {
    private val LOG: Logger = Logger.getInstance(OpenSSHConfigService::class.java)
    private val CACHE_PERIOD_NANOS: Long = TimeUnit.SECONDS.toNanos(10)

    @JvmStatic
    val instance: OpenSSHConfigService
      get() {
        val serviceClass = OpenSSHConfigService::class.java
        return ApplicationManager.getApplication().getService(serviceClass)
               ?: throw RuntimeException("Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})")
      }
  }
}
