/*
 * Builds a new SshConnectionConfig by overlaying OpenSSH-style config text onto an existing one.
 * applyJschBasedOpenSshConfig parses the text, selects the entries matching source.host, and for
 * each option takes the parsed value or falls back to the matching value in source. The private
 * helpers below it parse comma lists with +, - and ^ modifiers, case-insensitive yes/no flags and
 * StrictHostKeyChecking values. The only shared state is a read-only lookup map and the logger, so
 * the functions can be called in any order.
 */
package com.intellij.ssh.config

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.Ssh
import com.intellij.ssh.SshHostKeyVerifier
import com.intellij.ssh.X11DisplayNameGetter
import com.intellij.ssh.X11Forwarding
import com.intellij.util.SmartFMap
import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

private val LOG = logger<SshConnectionConfig>()
/**
 * Maps lowercased StrictHostKeyChecking values to the enum, with "off" and "false" also meaning NO
 * and "true" meaning YES; each plus returns a new map, which is why the entries are chained
 * through let.
 */
private val strictHostKeyCheckingMap = SmartFMap.emptyMap<String, StrictHostKeyChecking>()
    .let { it.plus("yes", StrictHostKeyChecking.YES) }
    .let { it.plus("accept-new", StrictHostKeyChecking.ACCEPT_NEW) }
    .let { it.plus("no", StrictHostKeyChecking.NO) }
    .let { it.plus("off", StrictHostKeyChecking.NO) }
    .let { it.plus("ask", StrictHostKeyChecking.ASK) }
    .let { it.plus("true", StrictHostKeyChecking.YES) }
    .let { it.plus("false", StrictHostKeyChecking.NO) }

/**
 * Every field of the result is recomputed, so any field not handled below takes its default from
 * the SshConnectionConfig constructor rather than from source.
 */
fun applyJschBasedOpenSshConfig(source: SshConnectionConfig, config: String): SshConnectionConfig {
    val parsed = OpenSSHConfig.parse(config).getConfig(source.host)

    val newHostName = parsed.getValue("HostName") ?: source.host
    val newUser = parsed.getValue("User") ?: source.user
    // A non-numeric Port value is ignored and source.port is kept.
    val newPort = parsed.getValue("Port")?.toIntOrNull() ?: source.port

    // "none" disables the timeout by yielding null; a number is read as seconds, so "15" gives 15
    // s; any other text keeps source.connectTimeout.
    val newConnectTimeout: Duration? = parsed.getValue("ConnectTimeout").let { rawValue ->
        when {
            rawValue == null -> source.connectTimeout
            rawValue == "none" -> null
            rawValue.toLongOrNull()?.let { Duration.ofSeconds(it) } != null -> rawValue.toLongOrNull()?.let { Duration.ofSeconds(it) }
            else -> source.connectTimeout
        }
    }

    val newCompression = parsed.getYesNoOption("Compression") ?: source.compression
    // Each list option may appear several times; parseListOption applies the values in order,
    // starting from the value in source.
    val newKexAlgorithms = parseListOption(parsed.getValues("KexAlgorithms"), defaultValue = source.kexAlgorithms)
    val newHostKeyAlgorithms = parseListOption(parsed.getValues("HostKeyAlgorithms"), defaultValue = source.hostKeyAlgorithms)
    val newCiphers = parseListOption(parsed.getValues("Ciphers"), defaultValue = source.ciphers)
    val newMacs = parseListOption(parsed.getValues("MACs"), defaultValue = source.macs)

    // Zero, negative or unparsable values count as absent here.
    val serverAliveInterval = parsed.getValue("ServerAliveInterval")?.toLongOrNull()?.takeIf { it > 0 }?.let { Duration.ofSeconds(it) }
    val serverAliveCountMax = parsed.getValue("ServerAliveCountMax")?.toIntOrNull()?.takeIf { it > 0 }

    // If only the interval is set, the count comes from source or is 3, so "ServerAliveInterval
    // 30" alone gives ServerAlive(30 s, 3); if only the count is set and source has no
    // ServerAlive, the result is null.
    val newServerAlive = when {
        serverAliveInterval != null && serverAliveCountMax != null -> ServerAlive(serverAliveInterval, serverAliveCountMax)
        serverAliveInterval != null -> ServerAlive(serverAliveInterval, source.serverAlive?.countMax ?: 3)
        serverAliveCountMax != null -> source.serverAlive?.copy(countMax = serverAliveCountMax)
        else -> source.serverAlive
    }
    // X11 forwarding is produced only when the registry flag is on and ForwardX11 is "yes";
    // otherwise it is null even if source had it.
    val newX11Forwarding: X11Forwarding? = if (Registry.`is`("ssh.x11.forwarding")) {
        val rawForwardX11 = parsed.getValue("ForwardX11")?.lowercase()
        if (rawForwardX11 == "yes") {
            val forwardX11Trusted = parsed.getYesNoOption("ForwardX11Trusted") ?: (source.x11Forwarding?.trusted ?: false)
            val xAuthLocation = parsed.getValue("XAuthLocation") ?: source.x11Forwarding?.xAuthLocation ?: X11Forwarding.defaultXAuthLocation
            val display = source.x11Forwarding?.displayName ?: X11DisplayNameGetter.instance.display
            X11Forwarding(forwardX11Trusted, xAuthLocation, display)
        } else null
    } else null
    // The agent forwarding value in source is not consulted: the result is true only when the flag
    // is on and ForwardAgent is "yes".
    val newAgentForwarding = if (Registry.`is`("ssh.agent.forwarding")) {
        parsed.getValue("ForwardAgent")?.lowercase() == "yes"
    } else false
    val newIdentityAgent = parsed.getValue("IdentityAgent")?.let { IdentityAgent(it) } ?: source.identityAgent

    val openSshHostKeyVerifier = source.hostKeyVerifier as? OpenSshLikeHostKeyVerifier
    // Precedence: the parsed value, then the setting of an OpenSSH-like source verifier, then ASK.
    val newStrictHostKeyChecking = parsed.getValue("StrictHostKeyChecking")
        ?.let(::parseStrictHostKeyChecking)
        ?: openSshHostKeyVerifier?.strictHostKeyChecking
        ?: StrictHostKeyChecking.ASK

    // Paths are split on single spaces and "~" is expanded; entries whose File construction throws
    // are dropped.
    val newKnownHostsFiles = parsed.getValue("UserKnownHostsFile")?.split(' ')?.filter { it.isNotBlank() }
        ?.mapNotNull { knownHostsFile -> runCatching { File(FileUtil.expandUserHome(knownHostsFile.trim())) }.getOrNull() }
        ?: openSshHostKeyVerifier?.knownHostsFiles
        ?: OpenSSHConfigUtil.getDefaultKnownHostsFiles().map(Path::toFile)

    val hashKnownHosts = parsed.getYesNoOption("HashKnownHosts") ?: (openSshHostKeyVerifier?.hashKnownHosts ?: false)
    // An empty list, for example when every UserKnownHostsFile entry was blank, keeps the source
    // verifier unchanged.
    val newHostKeyVerifier: SshHostKeyVerifier = if (newKnownHostsFiles.isNotEmpty()) {
        OpenSshLikeHostKeyVerifier(newKnownHostsFiles, newStrictHostKeyChecking, hashKnownHosts)
    } else source.hostKeyVerifier

    // ProxyCommand wins unless it is empty or "none"; then ProxyJump is converted to a command;
    // otherwise only a command-type source proxy is carried over, and any other kind becomes null.
    val newProxyCommand = parsed.getValue("ProxyCommand")?.let(String::unquoteValue)
        ?.takeIf { it.isNotEmpty() && it.lowercase() != "none" }
        ?: parsed.getValue("ProxyJump")
            ?.let(OpenSSHConfigUtil::parseJump)
            ?.let(OpenSSHConfigUtil::toProxyCommand)
        ?: (source.proxyConfig as? SshProxyConfig.Command)?.command

    val newProxyConfig = newProxyCommand?.let(SshProxyConfig::Command)

    // Each IdentityFile is unquoted and has "~" expanded; a path that Paths.get rejects is logged
    // and skipped.
    val newIdentityFiles: List<Path> = parsed.getValues("IdentityFile")?.mapNotNull { value ->
        try {
            Paths.get(FileUtil.expandUserHome(value.unquoteValue()))
        } catch (e: InvalidPathException) {
            LOG.warn("Wrong IdentityFile $value")
            null
        }
    } ?: emptyList()

    val identitiesOnly = parsed.getYesNoOption("IdentitiesOnly")
    // The pair holds the index and the instance of the public key method in source, or is null
    // when there is none.
    val publicKeyWithIndex = findPublicKeyWithIndex(source.authMethods)
    val newAuthMethods = source.authMethods.toMutableList()
    // Only when identity files were given is the existing public key method removed, so that the
    // new one takes its place at the same index.
    if (newIdentityFiles.isNotEmpty() && publicKeyWithIndex != null) {
        newAuthMethods.removeAt(publicKeyWithIndex.first)
    }
    // Without a public key method in source, the new one goes to the end of the list.
    val publicKeyOrDefaultPosition = publicKeyWithIndex?.first ?: newAuthMethods.size
    // An agent setting of NO in source always stays NO; otherwise IdentitiesOnly yes gives
    // ONLY_MENTIONED, no gives ALL, and an absent value keeps the source setting; a missing public
    // key method defaults to ALL.
    val agent = when (publicKeyWithIndex?.second?.agent) {
        null -> AuthMethod.PublicKey.Agent.ALL

        AuthMethod.PublicKey.Agent.NO -> {
            AuthMethod.PublicKey.Agent.NO
        }

        AuthMethod.PublicKey.Agent.ONLY_MENTIONED, AuthMethod.PublicKey.Agent.ALL -> {
            when (identitiesOnly) {
                true -> AuthMethod.PublicKey.Agent.ONLY_MENTIONED
                false -> AuthMethod.PublicKey.Agent.ALL
                // The null branch of the outer when has already handled a missing pair, so the
                // pair is non-null here.
                null -> publicKeyWithIndex.second.agent
            }
        }
    }

    // When no identity files were given and source had a public key method, this inserts a second
    // one before it with an empty file list.
    newAuthMethods.add(publicKeyOrDefaultPosition, AuthMethod.PublicKey(newIdentityFiles, agent))

    // Password is always appended, and keyboard-interactive is added unless the option is
    // explicitly "no".
    newAuthMethods.add(AuthMethod.Password)

    // ChallengeResponseAuthentication is an alias for KeyboardInteractiveAuthentication
    if (parsed.getYesNoOption("ChallengeResponseAuthentication") ?: true) {
        newAuthMethods.add(AuthMethod.KeyboardInteractive)
    }

    val gssApiAuthentication = parsed.getYesNoOption("GSSAPIAuthentication")
    if (gssApiAuthentication != null) {
        if (gssApiAuthentication) {
            // GSSAPI yes puts GssApi first, ahead of every other method; no removes it; an absent
            // value leaves the list alone.
            newAuthMethods.add(0, AuthMethod.GssApi)
        } else {
            newAuthMethods.remove(AuthMethod.GssApi)
        }
    }

    val preferredAuthentications = parsed.getValue("PreferredAuthentications")?.let { splitAndTrimList(it) }
    if (preferredAuthentications != null) {
        // A method whose OpenSSH label is not listed gets Int.MAX_VALUE, so it sorts after every
        // listed one.
        fun index(authMethod: AuthMethod): Int {
            return preferredAuthentications.indexOf(authMethod.getOpenSshLabel()).let { if (it >= 0) it else Int.MAX_VALUE }
        }
        if (newAuthMethods.size > 1) {
            // sortBy is stable, so methods with the same index keep their current relative order.
            newAuthMethods.sortBy { index(it) }
        }
    }
    val newAuthMethodsList = AuthMethods.create(newAuthMethods)

    // ClearAllForwardings yes drops every LocalForward and RemoteForward entry from the parsed
    // config and keeps only the forwardings from source.
    val clearAllForwardings = parsed.getYesNoOption("ClearAllForwardings") ?: false
    val newLocalTcpForwardings = if (clearAllForwardings) {
        source.initialLocalTcpForwardings
    } else {
        source.initialLocalTcpForwardings + (parsed.getValues("LocalForward")?.map(OpenSSHConfigUtil::parseOpenSshConfigForwardInfo) ?: emptyList())
    }
    val newRemoteTcpForwardings = if (clearAllForwardings) {
        source.initialRemoteTcpForwardings
    } else {
        source.initialRemoteTcpForwardings + (parsed.getValues("RemoteForward")?.map(OpenSSHConfigUtil::parseOpenSshConfigForwardInfo) ?: emptyList())
    }

    return SshConnectionConfig(
        authMethods = newAuthMethodsList,
        ciphers = newCiphers,
        compression = newCompression,
        connectTimeout = newConnectTimeout,
        forwardAgent = newAgentForwarding,
        host = newHostName,
        hostKeyAlgorithms = newHostKeyAlgorithms,
        hostKeyVerifier = newHostKeyVerifier,
        identityAgent = newIdentityAgent,
        initialLocalTcpForwardings = newLocalTcpForwardings,
        initialRemoteTcpForwardings = newRemoteTcpForwardings,
        kexAlgorithms = newKexAlgorithms,
        macs = newMacs,
        port = newPort,
        proxyConfig = newProxyConfig,
        serverAlive = newServerAlive,
        user = newUser,
        x11Forwarding = newX11Forwarding
    )
}

/**
 * If a public key method is present in [authMethods], appends a public key method with the default private keys
 * from the user's ssh directory.
 */
fun SshConnectionConfig.addDefaultPrivateKeysIfNeeded(): SshConnectionConfig {
    // Only the fixed file names under the home ssh directory are added; whether those files exist
    // is not checked here.
    if (findPublicKey(authMethods) != null) {
        val sshDirectory = Ssh.getHomeSshDirectory().toFile()
        val paths = sequenceOf("id_rsa", "id_dsa", "id_ecdsa", "id_ed25519", "id_xmss")
            .map { File(sshDirectory, it) }
            .map { it.toPath() }
            .toList()
        return copy(authMethods = authMethods + AuthMethod.PublicKey(paths))
    } else {
        return this
    }
}

/**
 * Folds every value over the previous result, so with a default of [a, b] the values "+c" then
 * "-a" give [b, c].
 */
private fun parseListOption(values: Array<String>?, defaultValue: List<String>, splitChar: Char = ','): List<String> {
    var list = defaultValue
    for (value in values ?: emptyArray()) {
        list = parseListOptionWithModifiers(value, defaultValue = list, splitChar = splitChar)
    }
    return list
}

/**
 * "+x" appends, "-x" removes, "^x" prepends and a plain list replaces; with a default of [a, b],
 * "^c" gives [c, a, b], while a blank or empty plain list keeps the default.
 */
private fun parseListOptionWithModifiers(value: String, defaultValue: List<String>, splitChar: Char): List<String> {
    return when {
        value.isBlank() -> defaultValue
        value.startsWith("+") -> defaultValue + parseListOptionWithModifiers(value.trimStart('+'), emptyList(), splitChar)
        value.startsWith("-") -> defaultValue - parseListOptionWithModifiers(value.trimStart('-'), emptyList(), splitChar)
        value.startsWith("^") -> parseListOptionWithModifiers(value.trimStart('^'), emptyList(), splitChar) + defaultValue
        else -> splitAndTrimList(value, splitChar).takeIf { it.isNotEmpty() } ?: defaultValue
    }
}

/**
 * Empty items are dropped, so " a, ,b" yields [a, b].
 */
private fun splitAndTrimList(value: String, splitChar: Char = ','): List<String> {
    return value
        .split(splitChar)
        .map(String::trim)
        .filter(String::isNotEmpty)
}

/**
 * Matching ignores case; any value other than yes or no returns null so that the caller falls back
 * to its default.
 */
private fun ConfigRepository.Config.getYesNoOption(key: String): Boolean? {
    val value = getValue(key)?.lowercase()
    return when (value) {
        "yes" -> true
        "no" -> false
        else -> null
    }
}

/**
 * An unknown or empty value resolves to ASK; only unknown non-empty values are logged, along with
 * the accepted keys.
 */
private fun parseStrictHostKeyChecking(value: String): StrictHostKeyChecking {
    return when {
        value.isNotEmpty() -> strictHostKeyCheckingMap.get(value.lowercase()) ?: run {
            LOG.warn("Unexpected StrictHostKeyChecking=${value}. Accepted values are: ${strictHostKeyCheckingMap.keys.joinToString()}.")
            StrictHostKeyChecking.ASK
        }
        else -> StrictHostKeyChecking.ASK
    }
}

/**
 * Strips surrounding double quotes, so "\"~/.ssh/key\"" becomes ~/.ssh/key before the path is
 * expanded.
 */
private fun String.unquoteValue(): String = StringUtil.unquoteString(this, '\"')
