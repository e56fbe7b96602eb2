/*
 * Works out the effective OpenSSH client settings for a host by running `ssh -G -vvv <host>`, or a
 * caller-supplied command, and maps the key/value lines it prints into an SshConnectionConfig.
 * runToolAndGetStdio starts the process, collects stdout and stderr, waits up to ten seconds, and
 * throws unless the exit code is 0. Output lines are grouped into a multimap keyed by lowercase
 * name. Small helpers then read each setting and throw ParsingError when a value is missing or
 * malformed. A failing field falls back to the value in a default config built from the host
 * alone, and all such errors are logged together with the raw output.
 */
package com.intellij.ssh.config

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.io.FileUtil
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.X11Forwarding
import com.intellij.util.SmartList
import org.jetbrains.annotations.TestOnly
import java.nio.file.Path
import java.time.Duration

private val LOG by lazy(::createLogger)

@TestOnly
fun openSshConfigViaTool(host: String, customSshCommand: List<String>?): SshConnectionConfig {
  // Keeps only the parsed config and drops the captured stdout, stderr and command string held in
  // ToolResult.
  return openSshConfigViaToolImpl(host, customSshCommand).result
}

internal fun openSshConfigViaToolImpl(initialHost: String, customSshCommand: List<String>?): ToolResult {
  val sshGCommandLine = GeneralCommandLine(buildList {
    // A custom command is used verbatim as the prefix; otherwise `ssh` must be found on PATH, and
    // failing both aborts with SshConfigParseException before anything runs.
    addAll(
      customSshCommand
      ?: PathEnvironmentVariableUtil.findInPath("ssh")?.absolutePath?.let(::listOf)
      ?: throw SshConfigParseException("Can't find 'ssh' tool")
    )

    // `-G` makes ssh print the evaluated configuration and exit without connecting; `-vvv` adds
    // debug output on stderr, which is kept for the error log.
    add("-G")
    add("-vvv")
    add(initialHost)
  })

  val (stdout, stderr) = runToolAndGetStdio(initialHost, sshGCommandLine)
  // Lines for which parseKeyValueLine returns null are skipped.
  val lines = stdout.lineSequence().mapNotNull(::parseKeyValueLine)
  val multiMap = HashMap<String, SmartList<String>>()
  // Keys are lowercased so every lookup below uses lowercase names; repeated keys such as
  // identityfile or localforward keep all values in output order.
  for ((k, v) in lines) {
    multiMap.getOrPut(k.lowercase()) { SmartList() }.add(v)
  }
  val archetype = SshConnectionConfig(initialHost)
  val errors = mutableSetOf<String>()

  // Runs the block and, on ParsingError only, records the message and returns the receiver, which
  // is the archetype's default. For example, an unreadable `port` adds one error and keeps
  // archetype.port. Any other exception propagates.
  infix fun <T> T.or(function: () -> T): T {
    return try {
      function()
    }
    catch (e: ParsingError) {
      errors.add(e.message!!)
      this
    }
  }

  val user = archetype.user or { getSingleValue(multiMap, "user") }
  val remoteHost = archetype.host or { getSingleValue(multiMap, "hostname") }
  // Not wrapped in `or`, so an absent or repeated identityagent silently yields null.
  val identityAgent = multiMap["identityagent"]?.singleOrNull()?.let(::IdentityAgent)
  val authMethods = archetype.authMethods or {
    AuthMethods.create(buildList<AuthMethod> {
      // Only GSSAPI has a default; the other yes/no keys throw when absent, and that discards the
      // whole list in favour of archetype.authMethods.
      if (yesNo(multiMap, "gssapiauthentication", false)) {
        add(AuthMethod.GssApi)
      }
      if (yesNo(multiMap, "pubkeyauthentication")) {
        add(
          AuthMethod.PublicKey(
            multiMap["identityfile"]?.mapNotNull(::parsePath) ?: emptyList(),
            when {
              // Branch order matters: an agent of type NONE wins over identitiesonly.
              identityAgent?.type == IdentityAgent.Type.NONE -> AuthMethod.PublicKey.Agent.NO
              yesNo(multiMap, "identitiesonly") -> AuthMethod.PublicKey.Agent.ONLY_MENTIONED
              else -> AuthMethod.PublicKey.Agent.ALL
            }
          )
        )
      }
      if (yesNo(multiMap, "passwordauthentication")) {
        add(AuthMethod.Password)
      }
      if (yesNo(multiMap, "kbdinteractiveauthentication")) {
        add(AuthMethod.KeyboardInteractive)
      }
      val preferredAuthentications = commaSeparated(multiMap, "preferredauthentications", false)
      if (preferredAuthentications.isNotEmpty()) {
        // The preference list is passed to preferredAuthFilter and preferredAuthComparator;
        // sorting is skipped when at most one method remains.
        removeIf(preferredAuthFilter(preferredAuthentications))
        if (size > 1) {
          sortWith(preferredAuthComparator(preferredAuthentications))
        }
      }
    })
  }
  val ciphers = archetype.ciphers or { commaSeparated(multiMap, "ciphers", true) }
  val compression = archetype.compression or { yesNo(multiMap, "compression") }
  val connectTimeout = archetype.connectTimeout or {
    // getLong maps `none` to null, giving no timeout; otherwise the value is read as seconds, so
    // `30` becomes 30 s.
    getLong(multiMap, "connecttimeout")?.let { Duration.ofSeconds(it) }
  }
  val forwardAgent = archetype.forwardAgent or { yesNo(multiMap, "forwardagent") }
  val hostKeyAlgorithms = archetype.hostKeyAlgorithms or { commaSeparated(multiMap, "hostkeyalgorithms", true) }
  val hostKeyVerifier = archetype.hostKeyVerifier or {
    val userKnownHostsFile = "userknownhostsfile"
    val globalKnownHostsFile = "globalknownhostsfile"

    // User files come before global ones; each value is split on single spaces, unparseable paths
    // are dropped, and an empty result is treated as an error.
    val knownHostsFiles =
      (singleSpaceDelimited(multiMap, userKnownHostsFile, false) + singleSpaceDelimited(multiMap, globalKnownHostsFile, false))
        .mapNotNull(::parsePath)
        .map { it.toFile() }
        .ifEmpty { null }
        ?: throw ParsingError("Both `$globalKnownHostsFile` and `$userKnownHostsFile` are empty")

    val strictHostKeyChecking = "stricthostkeychecking"
    // Lowercased first, so `Yes` and `ACCEPT-NEW` match too.
    val strictHostKeyCheckingSetting = getSingleValue(multiMap, strictHostKeyChecking).lowercase()
    val parsedStrictHostKeyChecking = when (strictHostKeyCheckingSetting) {
      "ask" -> StrictHostKeyChecking.ASK
      "yes", "true" -> StrictHostKeyChecking.YES
      "no", "false", "off" -> StrictHostKeyChecking.NO
      "accept-new" -> StrictHostKeyChecking.ACCEPT_NEW
      else -> throw ParsingError("Unexpected value for `$strictHostKeyChecking`: `$strictHostKeyCheckingSetting`")
    }

    OpenSshLikeHostKeyVerifier(
      knownHostsFiles = knownHostsFiles,
      strictHostKeyChecking = parsedStrictHostKeyChecking,
      hashKnownHosts = yesNo(multiMap, "hashknownhosts")
    )
  }
  val initialLocalTcpForwardings = archetype.initialLocalTcpForwardings or {
    // One malformed entry fails the whole list, which then falls back to the archetype.
    multiMap["localforward"]?.map(::parseForward) ?: emptyList()
  }
  val initialRemoteTcpForwardings = archetype.initialRemoteTcpForwardings or {
    multiMap["remoteforward"]?.map(::parseForward) ?: emptyList()
  }
  val kexAlgorithms = archetype.kexAlgorithms or { commaSeparated(multiMap, "kexalgorithms", true) }
  val macs = archetype.macs or { commaSeparated(multiMap, "macs", true) }
  val port = archetype.port or {
    val value = getSingleValue(multiMap, "port")
    value.toIntOrNull() ?: throw ParsingError("Value of `port` is `$value`, which is not a positive integer")
  }
  // proxyjump takes precedence over proxycommand. If parseJump returns null, proxycommand is used;
  // an empty string gives no proxy. No errors are recorded here.
  val proxyCommand = (multiMap["proxyjump"]?.singleOrNull()?.let { jump ->
    OpenSSHConfigUtil.parseJump(jump)?.let { jumps -> OpenSSHConfigUtil.toProxyCommand(jumps) }
  }
                      ?: multiMap["proxycommand"]?.singleOrNull())
    ?.takeIf(String::isNotEmpty)
    ?.let(SshProxyConfig::Command)
  val serverAlive = archetype.serverAlive or {
    val serverAliveCountMax = "serveralivecountmax"
    val maxValue = getSingleValue(multiMap, serverAliveCountMax)
    val max = maxValue.toIntOrNull()
              ?: throw ParsingError("Value of `$serverAliveCountMax is `$maxValue`, which is not an integer")
    val serverAliveInterval = "serveraliveinterval"
    val intervalValue = getSingleValue(multiMap, serverAliveInterval)
    val interval = intervalValue.toLongOrNull()
                   ?: throw ParsingError("Value of `$serverAliveInterval is `$intervalValue`, which is not an integer")
    // A non-positive count or interval disables keep-alive; for example, interval 0 gives null.
    if (max <= 0 || interval <= 0) {
      null
    }
    else {
      ServerAlive(Duration.ofSeconds(interval), max)
    }
  }
  val x11Forwarding = archetype.x11Forwarding or {
    if (yesNo(multiMap, "forwardx11")) {
      // xauthlocation is required only when X11 forwarding is on.
      X11Forwarding(yesNo(multiMap, "forwardx11trusted"), getSingleValue(multiMap, "xauthlocation"))
    }
    else {
      null
    }
  }

  // Errors are reported but do not abort: the config is still returned with the fallback values.
  if (errors.isNotEmpty()) {
    LOG.error(errors.joinToString(
      prefix = "Got errors while was parsing output of `${sshGCommandLine.commandLineString}`\n",
      separator = "\n"
    ),
              Attachment("stdout.txt", stdout),
              Attachment("stderr.txt", stderr))
  }
  return ToolResult(
    SshConnectionConfig(
      authMethods, ciphers, compression, connectTimeout, forwardAgent, remoteHost, hostKeyAlgorithms,
      hostKeyVerifier,
      identityAgent, initialLocalTcpForwardings, initialRemoteTcpForwardings, kexAlgorithms, macs, port, proxyCommand, serverAlive, user,
      x11Forwarding
    ),
    stdout, stderr,
    sshGCommandLine.commandLineString
  )
}

private fun runToolAndGetStdio(host: String, sshGCommandLine: GeneralCommandLine): Pair<String, String> {
  // Ties the listener's lifetime to this call; it is disposed in finally even when an exception is
  // thrown.
  val disposable = Disposer.newDisposable("Read ssh_config for $host via OpenSSH")
  try {
    val stdoutBuilder = StringBuilder()
    val handler = KillableProcessHandler(sshGCommandLine)
    val stderrBuilder = StringBuilder()
    // Collects the process output into the builder of the matching stream.
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        when (outputType) {
          // Output callbacks may arrive on a reader thread while this thread reads the builders,
          // hence the locks.
          ProcessOutputTypes.STDOUT -> synchronized(stdoutBuilder) { stdoutBuilder.append(event.text) }
          ProcessOutputTypes.STDERR -> synchronized(stderrBuilder) { stderrBuilder.append(event.text) }
        }
      }
    }, disposable)
    handler.startNotify()
    // The return value is ignored; the exit-code check below tells a finished process from one
    // still running.
    handler.waitFor(10 * 1000L)
    val stderr = synchronized(stderrBuilder) {
      stderrBuilder.toString()
    }
    if (stderr.isNotBlank()) {
      LOG.debug { "stderr of ${handler.commandLine}:\n$stderr" }
    }
    val stdout = synchronized(stdoutBuilder) {
      stdoutBuilder.toString()
    }
    LOG.trace { "stdout of ${handler.commandLine}:\n$stdout" }
    // Exit code 0 returns both streams. A non-zero code throws with that code. A null code means
    // the process outlived the wait, so it is killed and the exception carries no code.
    return handler.exitCode?.takeIf { it == 0 }?.let { stdout to stderr }
           ?: throw handler.exitCode?.let { SshConfigParseException(handler.commandLine, it, stderr) }
           ?: handler.killProcess().let { SshConfigParseException(handler.commandLine, null, stderr) }
  }
  finally {
    Disposer.dispose(disposable)
  }
}

private fun yesNo(multiMap: Map<String, List<String>>, key: String, default: Boolean? = null): Boolean {
  // Only a single value counts; missing or repeated values fall to the default or an error.
  // Matching ignores case.
  multiMap[key]?.singleOrNull()?.lowercase()?.let { return when (it) {
    "yes", "true" -> true
    "no", "false" -> false
    else -> throw ParsingError("Value of `$key` is `$it`, which is neither `yes`, nor `no`")
  }}
  return default ?: throw ParsingError("Value of `$key` is not set, while expected `yes` or `no`")
}

private fun getSingleValue(multiMap: Map<String, List<String>>, key: String): String {
  // Zero values and several values are both rejected.
  return multiMap[key]?.singleOrNull()
         ?: throw ParsingError("No single `$key` in output")
}

private fun commaSeparated(multiMap: Map<String, List<String>>, key: String, obligatory: Boolean): List<String> {
  // A non-obligatory key that is missing or repeated gives an empty list; `a,b` gives `[a, b]`.
  return multiMap[key]?.singleOrNull()?.split(',')
         ?: emptyList<String>().takeIf { !obligatory }
         ?: throw ParsingError("No single `$key` in output")
}

/**
 * Obligatory unless told otherwise; the split is on each single space, not on whitespace runs.
 */
private fun singleSpaceDelimited(multiMap: Map<String, List<String>>, key: String, obligatory: Boolean = true): List<String> {
  return multiMap[key]?.singleOrNull()?.split(' ')
         ?: emptyList<String>().takeIf { !obligatory }
         ?: throw ParsingError("No single `$key` in output")
}

private fun getLong(multiMap: Map<String, List<String>>, key: String): Long? {
  // A missing key throws even though the result is nullable; null is returned only for `none`, in
  // any case.
  val value = multiMap[key]?.singleOrNull()?.lowercase()
              ?: throw ParsingError("No single `$key` in output")
  return if ("none" == value) null else (value.toLongOrNull() ?: throw ParsingError("Key `$key` doesn't contain a long"))
}

private fun parsePath(path: String): Path? {
  try {
    // A leading `~` is expanded to the user home. Invalid paths are logged and return null, so
    // callers drop them.
    return Path.of(FileUtil.expandUserHome(path))
  }
  catch (e: IllegalArgumentException) {
    LOG.warn("Failed to parse path $path")
    return null
  }
}

private fun parseForward(raw: String): OpenSshConfigForwardInfo {
  return runCatching {
    Regex("(?:\\[(.*)]:)?(\\d+) \\[(.*)]:?(\\d+)").matchEntire(raw)?.let {
      val bindHost = it.groupValues[1].ifEmpty { "127.0.0.1" }
      val bindPort = it.groupValues[2].toInt()
      val targetHost = it.groupValues[3].ifEmpty { "127.0.0.1" }
      val targetPort = it.groupValues[4].toInt()
      OpenSshConfigForwardInfo(bindHost, bindPort, targetHost, targetPort)
    }
  }.getOrNull() ?: throw ParsingError("Failed to parse port forwarding `${raw}`")
}
