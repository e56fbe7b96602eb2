/*
 * Builds an authenticated SSHJ connection from a SessionConfig. setUpSessionForSshj turns the
 * connection settings into an SSHJ client setup: algorithm lists, keep-alive, host-key verifier,
 * socket factory, compression, and X11 and agent forwarding. It then builds authenticator objects
 * for each configured method. Connecting and authenticating run on a pooled thread through
 * runAuthentication, which calls connectSocket and then authenticate. Meanwhile the calling thread
 * polls the progress indicator, so a cancel is noticed within about a second. A shared
 * StringBuilder, briefInfo, collects a readable trace of the steps and is attached to failures,
 * and clean-up actions gathered in callFinally run afterwards in reverse order.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.execution.process.ProcessIOExecutorService
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.ForceDisconnectListener
import com.intellij.ssh.InetProxySocketFactory
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.OpenSshLikeHostKeyVerifierImpl
import com.intellij.ssh.PromiscuousSshHostKeyVerifier
import com.intellij.ssh.ProxyCommandSocketFactory
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshException
import com.intellij.ssh.X11Forwarding
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.IdentityAgent
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.SshProxyConfig
import com.intellij.ssh.config.sshConnectionConfigDiff
import com.intellij.ssh.impl.sshj.channels.SshAgentForwardingChannelOpener
import com.intellij.ssh.impl.sshj.tunnels.singleTunnelBroker
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.ssh.sockets.ItemHolder
import com.intellij.ssh.sockets.SocketUtils
import com.intellij.ssh.tryConnect
import com.intellij.ssh.ui.SshConnectionStateListener
import com.intellij.util.EnvironmentUtil
import com.intellij.util.EventDispatcher
import com.intellij.util.SmartList
import com.intellij.util.SystemProperties
import com.intellij.util.lang.CompoundRuntimeException
import com.jcraft.jsch.agentproxy.Identity
import com.jcraft.jsch.agentproxy.sshj.AuthAgent
import java.io.FileNotFoundException
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.file.Path
import java.security.AccessController
import java.security.PrivilegedAction
import java.security.PublicKey
import java.security.Security
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.net.SocketFactory
import javax.security.auth.login.Configuration
import javax.security.auth.login.LoginContext
import javax.security.auth.login.LoginException
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import net.schmizz.sshj.DefaultConfig
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Buffer
import net.schmizz.sshj.common.Factory
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.transport.Transport
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import net.schmizz.sshj.userauth.UserAuthException
import net.schmizz.sshj.userauth.keyprovider.KeyFormat
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil
import net.schmizz.sshj.userauth.method.AbstractAuthMethod
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive
import net.schmizz.sshj.userauth.method.AuthNone
import net.schmizz.sshj.userauth.method.AuthPassword
import net.schmizz.sshj.userauth.method.ChallengeResponseProvider
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.userauth.password.Resource
import org.ietf.jgss.Oid
import net.schmizz.sshj.userauth.method.AuthMethod as SshjAuthMethod

/**
 * On success returns a connection that takes over sshClient and forwardingExecutorService. On
 * failure the client is disconnected and the exception is rethrown: cancellation as is,
 * authentication failures as AuthFailSshTransportException, and anything else as SshException with
 * the trace attached.
 */
fun setUpSessionForSshj(sessionConfig: SessionConfig, progressIndicator: ProgressIndicator): SshjSshConnection {
  // The logger factory is set in the anonymous subclass's init block so it is already in place for
  // every later configuration step; the assert below checks that it took effect.
  val clientConfig = object : DefaultConfig() {
    init {
      loggerFactory = DimmedLogger.Factory
    }
  }
  assert(clientConfig.loggerFactory === DimmedLogger.Factory)

  val productName = ApplicationNamesInfo.getInstance().productName
  val build = ApplicationInfo.getInstance().build
  // Prefixes SSHJ's own version string with product name and build; product P at build B gives
  // IntelliJ__P_B__ followed by the SSHJ version.
  clientConfig.version = "IntelliJ__${productName}_${build}__${clientConfig.version}"

  val connectionConfig = sessionConfig.connectionConfig

  @Suppress("UnstableApiUsage")
  val briefInfo = StringBuilder("SSH connection to ${connectionConfig.user}@${connectionConfig.host}:${connectionConfig.port}").apply {
    SSHJ_LOG.debug {
      "Full connection config:\n" +
      connectionConfig.toPairs().joinToString(separator = "\n") { (key, value) -> "$key = $value" }
    }
    // A config built from the host alone holds the defaults, so the diff lists only settings that
    // differ, one "key: before -> after" line each; when nothing differs, joinToString still
    // appends the header line.
    val origConfig = SshConnectionConfig(connectionConfig.host)
    append(sshConnectionConfigDiff(origConfig, connectionConfig).joinToString(prefix = "\n * With altered connection settings:\n", separator = "\n") { (key, before, after) -> "$key: $before -> $after" })
  }

  // Each algorithm list keeps only the factories named in the config, in the config's order; an
  // algorithm the config does not name is dropped.
  clientConfig.keyExchangeFactories = clientConfig.keyExchangeFactories.filterAndSort(connectionConfig.kexAlgorithms)
  clientConfig.keyAlgorithms = clientConfig.keyAlgorithms.filterAndSort(connectionConfig.hostKeyAlgorithms)
  clientConfig.cipherFactories = clientConfig.cipherFactories.filterAndSort(connectionConfig.ciphers)
  clientConfig.macFactories = clientConfig.macFactories.filterAndSort(connectionConfig.macs)

  // The interval is whole seconds with a floor of 1, so 500 ms becomes 1 s and 90 s stays 90; with
  // no serverAlive setting keep-alive is disabled.
  clientConfig.keepAliveProvider = connectionConfig.serverAlive?.let { serverAlive ->
    ConfigurableKeepAliveProvider(
      "SSHJ keep-alive ${connectionConfig.user}@${connectionConfig.host}:${connectionConfig.port}",
      max(1, serverAlive.interval.toSeconds().toInt()),
      serverAlive.countMax,
    )
  } ?: DisabledKeepAliveProvider()

  val sshClient = PlatformSSHClient(clientConfig)

  val sshPasswordProvider = sessionConfig.sshPasswordProvider
  // The when is exhaustive over the config's verifier kinds; the promiscuous kind maps to SSHJ's
  // PromiscuousVerifier, which accepts any host key.
  val hostKeyVerifier: HostKeyVerifier = when (val sshHostKeyVerifier = connectionConfig.hostKeyVerifier) {
    is OpenSshLikeHostKeyVerifier -> OpenSshLikeHostKeyVerifierImpl(sshHostKeyVerifier)
    is PromiscuousSshHostKeyVerifier -> PromiscuousVerifier()
  }
  sshClient.addHostKeyVerifier(hostKeyVerifier)

  // Clean-up actions registered while building authenticators, currently by the GSSAPI set-up; the
  // finally block runs them last-registered first.
  val callFinally = ArrayList<() -> Unit>()

  // One configured method can yield several authenticators, such as one per agent identity and key
  // file, or none, such as when GSSAPI set-up returns null.
  val possibleAuthMethods = connectionConfig.authMethods.flatMap { authMethod ->
    when (authMethod) {
      is AuthMethod.PublicKey -> makePublicKeyAuthenticators(sshClient, connectionConfig, authMethod, sshPasswordProvider, briefInfo, progressIndicator)
      AuthMethod.Password -> listOf(makePasswordAuthenticator(sshPasswordProvider, progressIndicator))
      AuthMethod.KeyboardInteractive -> listOf(makeKeyboardInteractiveAuthenticator(sshPasswordProvider, progressIndicator))
      AuthMethod.GssApi -> listOfNotNull(makeGssApiAuthenticator(callFinally))
    }
  }

  // Converted to milliseconds for SSHJ; when the config has no timeout, the client keeps its own
  // default.
  connectionConfig.connectTimeout?.let { sshClient.connectTimeout = it.toMillis().toInt() }
  // SOCKS and HTTP proxies are used only while the ssh.over.proxy registry flag is on. Otherwise,
  // and with no proxy, the default factory is used, which connectSocket detects before resolving
  // and trying addresses itself.
  val socketFactory: SocketFactory = when (val proxyConfig = connectionConfig.proxyConfig) {
    is SshProxyConfig.Command -> ProxyCommandSocketFactory(proxyConfig.command)
    is SshProxyConfig.SOCKS -> if (Registry.`is`("ssh.over.proxy")) {
      // The target address is created unresolved, so no local DNS lookup happens while building
      // the factory.
      InetProxySocketFactory(Proxy(Proxy.Type.SOCKS, InetSocketAddress(proxyConfig.host, proxyConfig.port)),
                             InetSocketAddress.createUnresolved(connectionConfig.host, connectionConfig.port),
                             proxyConfig.authCredentials)
    }
    else SocketFactory.getDefault()
    is SshProxyConfig.HTTP -> if (Registry.`is`("ssh.over.proxy")) {
      InetProxySocketFactory(Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyConfig.host, proxyConfig.port)),
                             InetSocketAddress.createUnresolved(connectionConfig.host, connectionConfig.port),
                             proxyConfig.authCredentials)
    }
    else SocketFactory.getDefault()
    null -> SocketFactory.getDefault()
  }
  sshClient.socketFactory = socketFactory

  if (connectionConfig.compression) sshClient.useCompression()

  // One cached pool serves both X11 and agent forwarding channels and is handed to
  // SshjSshConnection on success.
  val forwardingExecutorService = Executors.newCachedThreadPool()
  connectionConfig.x11Forwarding?.let { x11Forwarding ->
    sshClient.registerX11Forwarder({ channel ->
      handleX11Channel(forwardingExecutorService, sshClient, x11Forwarding, channel)
    })
  }

  if (connectionConfig.forwardAgent) {
    sshClient.connection.attach(SshAgentForwardingChannelOpener(
      sshClient, forwardingExecutorService, "${connectionConfig.user}@${connectionConfig.host}:${connectionConfig.port}"))
  }

  // Maps each configured method to its SSH protocol name, keeping first-seen order and dropping
  // duplicates, so two PublicKey entries give one "publickey"; authenticate tries these names
  // before the defaults.
  val preferredAuthentications = connectionConfig.authMethods.mapTo(LinkedHashSet()) { authMethod ->
    when (authMethod) {
      is AuthMethod.PublicKey -> "publickey"
      AuthMethod.Password -> "password"
      AuthMethod.KeyboardInteractive -> "keyboard-interactive"
      AuthMethod.GssApi -> "gssapi-with-mic"
    }
  }

  return try {
    // have authentication run asynchronously, so that we can respond to user's "Cancel" in a timely manner
    val resultFuture = CompletableFuture.runAsync(
      Runnable {
        runAuthentication(sshClient, connectionConfig, sessionConfig, briefInfo, possibleAuthMethods, preferredAuthentications, progressIndicator)
      },
      ProcessIOExecutorService.INSTANCE,
    )
    // Blocks until connect and authentication finish or the indicator is cancelled; a failure
    // inside the task surfaces here as its original exception.
    resultFuture.awaitResult(progressIndicator)
    SSHJ_LOG.info("Authentication log: $briefInfo")
    SshjSshConnection(connectionConfig, sshClient, connectionConfig.user, forwardingExecutorService)
  }
  catch (e: Exception) {
    // Cancellation is expected user action, so only other failures are logged as warnings.
    if (e !is ProcessCanceledException) {
      SSHJ_LOG.warn("Failed to connect. Brief info: $briefInfo", e)
    }
    try {
      // Disconnecting here also releases a connection the background task may have opened before
      // failing.
      sshClient.disconnect()
    }
    catch (sub: Exception) {
      // Disconnect errors are attached as suppressed, so the original failure stays the one
      // thrown.
      e.addSuppressed(sub)
    }
    throw when (e) {
      is ProcessCanceledException -> e
      is UserAuthException, is AuthFailSshTransportException -> {
        // Keeps the server or library message, falling back to a fixed text when it is null.
        AuthFailSshTransportException(e.message ?: "Authentication failed.", e,
                                      Attachment("connection_info.txt", briefInfo.toString()))
      }
      else -> {
        // authenticate sends this notification itself before throwing its own UserAuthException,
        // so it is sent here only for the remaining failure kinds.
        ApplicationManager.getApplication().messageBus
          .syncPublisher(SshConnectionStateListener.AUTH_TOPIC)
          .authenticationFinished(connectionConfig.user, sessionConfig.initialHost, connectionConfig.port)
        SshException(e, Attachment("connection_info.txt", briefInfo.toString()))
      }
    }
  }
  finally {
    // Each clean-up runs even if an earlier one throws. All errors are collected and thrown
    // together, and such an exception replaces the result or exception of the try block.
    var errors: SmartList<Throwable>? = null
    for (runnable in callFinally.asReversed()) {
      try {
        runnable()
      }
      catch (e: Throwable) {
        if (errors == null) {
          errors = SmartList()
        }
        errors.add(e)
      }
    }
    CompoundRuntimeException.throwIfNotEmpty(errors)
  }
}

/**
 * Waits in slices of timeoutMs, 1 s by default, checking cancellation before each slice.
 * checkCanceled throws and ends the wait, but the future itself is not cancelled here.
 */
private fun <T> CompletableFuture<T>.awaitResult(progressIndicator: ProgressIndicator, timeoutMs: Long = 1000L): T {
  while (true) {
    progressIndicator.checkCanceled()
    try {
      return get(timeoutMs, TimeUnit.MILLISECONDS)
    }
    catch (e: TimeoutException) {
      // not done yet, check for cancellation and wait again
    }
    catch (e: ExecutionException) {
      // Unwraps the executor's wrapper so callers can match the real type, for example
      // UserAuthException; a cause-less wrapper is rethrown as is.
      throw e.cause ?: e
    }
  }
}

/**
 * Returns agent identities first, ordered so keys matching configured key files follow those
 * files' order. Authenticators for the key files the agent did not cover come after them.
 */
private fun makePublicKeyAuthenticators(
  sshClient: PlatformSSHClient,
  connectionConfig: SshConnectionConfig,
  authMethod: AuthMethod.PublicKey,
  sshPasswordProvider: SshPasswordProvider,
  briefInfo: StringBuilder,
  progressIndicator: ProgressIndicator,
): List<AbstractAuthMethod> {
  // File public keys are read only when the agent filter first needs them, and at most once; NONE
  // mode uses no locking, and the reads happen inside this method's loop.
  val publicKeys = lazy(LazyThreadSafetyMode.NONE) {
    authMethod.privateKeys.mapNotNull { path ->
      try {
        // A missing key file is logged at debug and any other read error as a warning; either way
        // that path is left out of the matching list.
        loadPublicKey(path)?.let { it to path }
      }
      catch (e: FileNotFoundException) {
        SSHJ_LOG.debug("Got error in reading a public key of $path: $e")
        null
      }
      catch (t: Throwable) {
        SSHJ_LOG.warn("Got error in reading a public key of $path", t)
        null
      }
    }
  }
  // The filter returns whether to include an agent key and which configured file it matches. NO
  // skips the agent, ONLY_MENTIONED includes a key only when a file matches, and ALL includes
  // every key but still reports the match so that file is not tried again.
  val fileKeysFilter: ((Identity) -> Pair<Boolean, Path?>)? = when (authMethod.agent) {
    AuthMethod.PublicKey.Agent.NO -> null
    AuthMethod.PublicKey.Agent.ONLY_MENTIONED -> { identity ->
      val path = publicKeys.findKeyPathForIdentity(identity)
      (path != null) to path
    }
    AuthMethod.PublicKey.Agent.ALL -> { identity ->
      true to publicKeys.findKeyPathForIdentity(identity)
    }
  }

  // A nullable copy: files covered by an agent key are set to null instead of removed, so their
  // indexes stay valid as sort keys.
  val privateKeys = authMethod.privateKeys.toMutableList<Path?>()

  val agentAuthenticators = ArrayList<Pair<AuthAgent, Int>>()
  if (fileKeysFilter != null) {
    val identityAgent = connectionConfig.identityAgent
    // No identityAgent setting uses the service's default connector and NONE disables the agent.
    // PATH uses the given socket path, while ENVIRONMENT_VARIABLE reads the path from the named
    // variable and skips the agent when it is unset or empty.
    val connector = if (identityAgent == null) {
      SshConnectionService.getInstance().agentProxyConnectorFactory.get()
    }
    else when (identityAgent.type) {
      IdentityAgent.Type.NONE -> null
      IdentityAgent.Type.PATH -> SshConnectionService.getInstance().agentProxyConnectorFactory.get(identityAgent.argument)
      IdentityAgent.Type.ENVIRONMENT_VARIABLE -> {
        SSHJ_LOG.debug("Getting path to ssh agent socket from environment variable ${identityAgent.argument}")
        val socketPath = EnvironmentUtil.getValue(identityAgent.argument)
        if (socketPath.isNullOrEmpty()) {
          SSHJ_LOG.warn("Unable to resolve environment variable ${identityAgent.argument}")
          null
        }
        else {
          SshConnectionService.getInstance().agentProxyConnectorFactory.get(socketPath)
        }
      }
    }

    // The connector is a pair of the agent connection and a description used only in logs and the
    // trace.
    connector?.also { (conn, description) ->
      try {
        briefInfo.append("\n * With auth agent $description")

        val agentProxy = PlatformAgentProxy(conn)
        progressIndicator.checkCanceled()
        for (identity in agentProxy.identities) {
          val (shouldIncludeIdentity, privateKeyToBeRemoved) = fileKeysFilter(identity)
          // -1 when the identity matches no key file or that file is not in the list.
          val fileKeyIndex = privateKeyToBeRemoved?.let { privateKeys.indexOf(it) } ?: -1

          if (fileKeyIndex >= 0) {
            // put to null so that we know if some private keys are left on top of what we find from the agent
            privateKeys[fileKeyIndex] = null
          }

          if (shouldIncludeIdentity) {
            // The sort key wraps on overflow: Int.MAX_VALUE + 1 is Int.MIN_VALUE. File index 0
            // gives MIN_VALUE, index 2 gives MIN_VALUE + 2, and -1 gives Int.MAX_VALUE, so matched
            // keys sort first in file order and unmatched ones last.
            agentAuthenticators.add(PlatformAuthAgent(agentProxy, identity) to (Int.MAX_VALUE + 1 + fileKeyIndex))
          }
          else {
            // The comment comes from the agent and is escaped before it goes into the trace.
            briefInfo.append("\n * Skipping a key from the agent: ${identity.comment.escapeLikeStrace()}")
          }
        }
      }
      catch (t: Throwable) {
        // Control-flow exceptions such as cancellation pass through unlogged and JVM Errors are
        // rethrown after logging; other agent failures only log, and the file keys are still
        // tried.
        if (t is ControlFlowException) throw t
        SSHJ_LOG.error("Got an error trying to retrieve keys from $description", t)
        if (t is Error) throw t
      }
    }
  }

  // The remaining non-null paths are key files no agent identity covered. The passphrase callback
  // checks cancellation before asking the password provider.
  val fileKeyAuthenticators = privateKeys
    .filterNotNull()
    .mapNotNull { privateKey ->
      try {
        PlatformAuthPublickey(sshClient, privateKey) {
          progressIndicator.checkCanceled()
          sshPasswordProvider.getKeyPassphrase(privateKey, progressIndicator)
        }
      }
      catch (e: FileNotFoundException) {
        // Missing key files are logged at debug and other I/O errors as warnings; both drop the
        // key instead of failing the whole method.
        SSHJ_LOG.debug("Failed to initialize key $privateKey: $e")
        null
      }
      catch (e: IOException) {
        SSHJ_LOG.warn("Failed to initialize key $privateKey", e)
        null
      }
    }

  // sortBy is stable, so agent keys with equal sort keys, such as all unmatched ones, keep the
  // agent's order.
  agentAuthenticators.sortBy { it.second }

  return agentAuthenticators.map { it.first } + fileKeyAuthenticators
}

/**
 * Password authenticator that asks the provider once per attempt.
 */
private fun makePasswordAuthenticator(
  sshPasswordProvider: SshPasswordProvider,
  progressIndicator: ProgressIndicator,
): AuthPassword {
  val passwordFinder = object : PasswordFinder {
    override fun reqPassword(resource: Resource<*>?): CharArray {
      progressIndicator.checkCanceled()
      // A null from the provider, such as a dismissed prompt, is sent as an empty password rather
      // than aborting.
      return sshPasswordProvider.getUnixPassword(progressIndicator)?.toCharArray() ?: CharArray(0)
    }

    // Returning false stops SSHJ from asking again after a rejected password.
    override fun shouldRetry(resource: Resource<*>?) = false
  }
  return AuthPassword(passwordFinder)
}

@Suppress("SpellCheckingInspection")
private fun makeKeyboardInteractiveAuthenticator(
  sshPasswordProvider: SshPasswordProvider,
  progressIndicator: ProgressIndicator,
): AuthKeyboardInteractive {
  // init stores the server's name and instruction so that each later prompt is shown with them.
  // Each prompt is asked alone as a one-element array and only the first answer is used.
  val challengeResponseProvider = object : ChallengeResponseProvider {
    private var name = ""
    private var instruction = ""

    // An empty list requests no particular submethod.
    override fun getSubmethods(): List<String> = mutableListOf()

    override fun init(resource: Resource<*>, name: String, instruction: String) {
      this.name = name
      this.instruction = instruction
    }

    override fun getResponse(prompt: String, echo: Boolean): CharArray {
      progressIndicator.checkCanceled()
      val response = sshPasswordProvider
        .getKeyboardInteractive(name, instruction, arrayOf(prompt), BooleanArray(1) { echo }, progressIndicator)
        ?.firstOrNull()
        ?.toCharArray()
      // A null or empty answer becomes an empty response instead of an error.
      return response ?: CharArray(0)
    }

    override fun shouldRetry() = false
  }

  return AuthKeyboardInteractive(challengeResponseProvider)
}

/**
 * Returns null, so GSSAPI is skipped, when the bundled JAAS file is missing or the LoginContext
 * fails. Global system and security properties are changed before the context is built, and the
 * restore action goes into callFinally, so they stay changed until setUpSessionForSshj finishes.
 */
private fun makeGssApiAuthenticator(callFinally: MutableList<() -> Unit>): PlatformAuthGssApiWithMic? {
  val useSubjectCredsOnlyProperty = "javax.security.auth.useSubjectCredsOnly"
  val callbackHandlerProperty = "auth.login.defaultCallbackHandler"
  val loginJaasConfProperty = "java.security.auth.login.config"
  val existingCredsOnly = System.getProperty(useSubjectCredsOnlyProperty)
  val existingCallbackHandler = Security.getProperty(callbackHandlerProperty) ?: ""
  val existingLoginConfig = System.getProperty(loginJaasConfProperty)
  // An already configured JAAS file is kept and only logged; otherwise the bundled file's URL is
  // used and cleared again during clean-up.
  val customLoginConfig = if (existingLoginConfig != null) {
    SSHJ_LOG.info("Already set custom GSSAPI configuration file to $existingLoginConfig. It may alter GSSAPI authentication.")
    null
  }
  else {
    PlatformSSHClient::class.java.getResource("/com/intellij/ssh/SshjJaas.conf")?.toExternalForm()
    ?: return null.also { SSHJ_LOG.warn("No GSSAPI configuration SshjJaas.conf; GSSAPI authentication is skipped") }
  }
  System.setProperty(useSubjectCredsOnlyProperty, "false")
  Security.setProperty(callbackHandlerProperty, NoPasswordCallbackHandler::class.java.canonicalName)
  if (customLoginConfig != null) {
    System.setProperty(loginJaasConfProperty, customLoginConfig)
  }
  // Restores the values captured above; a callback handler that was unset before is restored as an
  // empty string.
  callFinally.add {
    SystemProperties.setProperty(useSubjectCredsOnlyProperty, existingCredsOnly)
    if (customLoginConfig != null) {
      System.clearProperty(loginJaasConfProperty)
    }
    Security.setProperty(callbackHandlerProperty, existingCallbackHandler)
  }

  val loginCtx = try {
    // The JAAS configuration is fetched inside doPrivileged, and the SshjJaas entry is looked up
    // in it.
    PrivilegedAction(::getJaasConfiguration).let {
      LoginContext("SshjJaas", null, null, AccessController.doPrivileged(it))
    }
  }
  catch (e: LoginException) {
    SSHJ_LOG.warn("Failed to initialize login context", e)
    return null
  }
  return PlatformAuthGssApiWithMic(loginCtx, listOf<Oid>(Oid("1.2.840.113554.1.2.2")))
}

/**
 * Fallback order for methods the user did not list; authenticate appends those not already
 * preferred after the preferred names.
 */
private val defaultPreferredAuthentications = listOf(
  "gssapi-with-mic",
  "hostbased",
  "publickey",
  "keyboard-interactive",
  "password",
  "none"
)

/**
 * Tries authenticator groups by name, in preference order, limited to the methods the server
 * currently allows. At first only "none" is allowed, so the first round learns the server's list.
 * SUCCESS returns, FAILURE or WASTED drops the group, and PARTIAL_SUCCESS or FAILURE reloads the
 * allowed set. If no usable group remains, it throws UserAuthException.
 */
@Suppress("SpellCheckingInspection")
private fun authenticate(
  sshClient: SSHClient,
  username: String,
  initialHost: String,
  port: Int,
  possibleAuthMethods: List<SshjAuthMethod>,
  preferredAuthentications: Collection<String>,
  briefInfo: StringBuilder,
  progressIndicator: ProgressIndicator,
) {
  val methodNames = preferredAuthentications + defaultPreferredAuthentications.filterNot { it in preferredAuthentications }
  val allowedMethods = LinkedHashSet<String>()
  val authMethods = HashMap<String, AuthMethodGroup>().apply {
    val authNone = AuthNone()
    this[authNone.name] = AuthMethodGroup(false).also { it.add(authNone) }
    allowedMethods += authNone.name
    // A "publickey" group exists even without key authenticators, and it alone is created with the
    // flag set to true.
    this["publickey"] = AuthMethodGroup(true)
    for (method in possibleAuthMethods) {
      // Authenticators sharing a protocol name share one group in list order, such as several
      // agent keys and key files under "publickey".
      computeIfAbsent(method.name) { AuthMethodGroup(false) }.add(method)
    }
  }

  briefInfo.append("\n * Starting authentication")
  val authNotifier = ApplicationManager.getApplication().messageBus.syncPublisher(SshConnectionStateListener.AUTH_TOPIC)
  while (true) {
    // Picks the first preferred name that the server allows and that still has a group; no match
    // ends the loop.
    val (methodName, method) = methodNames.asSequence().filter { it in allowedMethods }.map { it to authMethods[it] }.find { it.second != null } ?: break
    progressIndicator.checkCanceled()
    val result = method!!.authenticate(briefInfo, sshClient, username)
    when (result) {
      AuthMethodGroup.AuthResult.SUCCESS -> {
        authNotifier.authenticationFinished(username, initialHost, port)
        return
      }
      AuthMethodGroup.AuthResult.FAILURE, AuthMethodGroup.AuthResult.WASTED -> {
        authMethods.remove(methodName)
      }
      else -> Unit
    }
    if (result == AuthMethodGroup.AuthResult.PARTIAL_SUCCESS || result == AuthMethodGroup.AuthResult.FAILURE) {
      // An empty server list falls back to the configured names.
      val methods = sshClient.userAuth.allowedMethods.toList().ifEmpty { preferredAuthentications }
      allowedMethods.clear()
      allowedMethods.addAll(methods)
    }
    if (authMethods.isEmpty()) break
  }
  authNotifier.authenticationFinished(username, initialHost, port)
  throw UserAuthException("Authentication failed.")
}

/**
 * Keeps factories whose name appears in names, ordered by position there; a repeated name uses its
 * last position. Names [b, a] over factories a, b, c give b, a.
 */
private fun <T> List<Factory.Named<T>>.filterAndSort(names: Iterable<String>): List<Factory.Named<T>> {
  val positions = HashMap<String, Int>()
  for ((index, name) in names.withIndex()) {
    positions[name] = index
  }
  return filter { positions.containsKey(it.name) }.sortedBy { positions[it.name] }
}

internal val SshjAuthMethod.descriptiveName: String
  get() = describeAuthMethod(this)

/**
 * Key-file authenticators show their name and path, agent ones their own toString, and others only
 * the protocol name.
 */
private fun describeAuthMethod(authMethod: SshjAuthMethod) = when {
  authMethod is PlatformAuthPublickey -> "${authMethod.name} ${authMethod.privateKey}"
  authMethod is PlatformAuthAgent -> "$authMethod"
  else -> authMethod.name
}

/**
 * With the default socket factory, resolves the host and tries each distinct address in order;
 * other factories receive the host name unchanged. The connected socket is then registered with
 * the disconnect trigger, if any.
 */
private fun connectSocket(
  sshClient: SSHClient,
  hostname: String,
  port: Int,
  disconnectTrigger: EventDispatcher<ForceDisconnectListener>?,
  briefInfo: StringBuilder,
) {
  if (sshClient.socketFactory == SocketFactory.getDefault()) {
    val addressIterator = InetAddress.getAllByName(hostname)
      .mapTo(LinkedHashSet()) { address ->
        val properAddress = SocketUtils.getProperAddressIfNeeded(address) ?: address
        InetAddress.getByAddress(hostname, properAddress.address)
      }
      .iterator()
    if (!addressIterator.hasNext()) {
      throw UnknownHostException(hostname)
    }
    for (address in addressIterator) {
      try {
        sshClient.connect(address, port)
        break
      }
      catch (e: UnknownHostException) {
        throw e
      }
      catch (e: IOException) {
        briefInfo.append("\n * Failed to connect to $address port $port")
        try {
          // the next address is tried only while the transport has no remote host
          sshClient.transport.remoteHost
          throw e
        }
        catch (npe: NullPointerException) {
          // Only the last address's error reaches the caller; earlier ones are recorded in the
          // trace.
          if (!addressIterator.hasNext()) throw e
        }
      }
    }
  }
  else {
    SSHJ_LOG.debug("Delegating connection to non-default socket factory ${sshClient.socketFactory}")
    sshClient.connect(hostname, port)
  }

  // Non-null after a successful connect; it is wrapped in an ItemHolder listener on the disconnect
  // trigger.
  val socket = sshClient.socket!!
  briefInfo.append("\n * Connected: $socket")
  disconnectTrigger?.addListener(ItemHolder.createDefaultSocketHolder().apply {
    add(socket)
  })
}

/**
 * A .pub path is read directly, while an OpenSSH private key uses the sibling with ".pub"
 * appended, so id_ed25519 gives id_ed25519.pub. Other formats give null, so such keys never match
 * an agent identity.
 */
private fun loadPublicKey(privateKey: Path): PublicKey? = when {
  privateKey.fileName.toString().endsWith(".pub") -> privateKey.readPublicKeyFile()
  else -> when (KeyProviderUtil.detectKeyFileFormat(privateKey.toFile())) {
    KeyFormat.OpenSSH, KeyFormat.OpenSSHv1 -> privateKey.resolveSibling(privateKey.fileName.toString() + ".pub").readPublicKeyFile()
    else -> null
  }
}

/**
 * Takes the second space-separated field of the first line that has one and reads it as a Base64
 * SSH key blob. A "type key comment" line uses the middle field, and decode errors reach the
 * caller, which skips the path.
 */
private fun Path.readPublicKeyFile(): PublicKey? =
  toFile().bufferedReader().use { reader ->
    reader.lineSequence()
      .map { line -> line.trim().split(' ').getOrNull(1) }
      .filterNotNull()
      .map { encodedKey -> Buffer.PlainBuffer(Base64.getDecoder().decode(encodedKey)).readPublicKey() }
      .firstOrNull()
  }

/**
 * Parses the agent's key blob, first the key type string and then that type's key fields; any
 * failure is logged and gives null, so the identity matches no key file.
 */
private val Identity.key: PublicKey?
  get() = try {
    Buffer.PlainBuffer(blob).let { KeyType.fromString(it.readString()).readPubKeyFromBuffer(it) }
  }
  catch (e: Throwable) {
    SSHJ_LOG.warn("Failed to decode an agent key ${utf8ReplacingDecoder.decode(ByteBuffer.wrap(comment))}", e)
    null
  }

/**
 * Compares by PublicKey equality, and reading the value loads the file keys on first use.
 */
private fun Lazy<List<Pair<PublicKey, Path>>>.findKeyPathForIdentity(identity: Identity) = identity.key?.let { key ->
  this.value.firstOrNull { (otherKey) -> key == otherKey }?.second
}

private fun getJaasConfiguration() = Configuration.getConfiguration()

/**
 * Connects to the local X display. On success it starts the tunnel on the executor and confirms
 * the channel; otherwise the channel is rejected with CONNECT_FAILED.
 */
private fun forwardX11Channel(
  executorService: Executor,
  transport: Transport,
  x11Forwarding: X11Forwarding,
  channel: Channel.Forwarded,
) {
  val socket = try {
    x11Forwarding.tryConnect()
  }
  catch (e: IOException) {
    SSHJ_LOG.warn("Failed to connect to $x11Forwarding", e)
    null
  }
  catch (e: IllegalArgumentException) {
    // a bad DISPLAY: the channel is rejected like an unreachable display
    SSHJ_LOG.warn("Failed to connect to $x11Forwarding", e)
    null
  }
  if (socket != null) {
    executorService.execute { connectX11Display(x11Forwarding, channel, transport, socket) }
    channel.confirm()
  }
  else {
    rejectForwardedChannel(
      transport, channel, OpenFailException.Reason.CONNECT_FAILED,
      "${ApplicationNamesInfo.getInstance().fullProductNameWithEdition} failed to create X11 forwarding")
  }
}

private fun connectX11Display(x11Forwarding: X11Forwarding, channel: Channel.Forwarded, transport: Transport, socket: Socket) {
  singleTunnelBroker("$x11Forwarding $channel", transport, { socket }, { channel }, 0)
}

private fun handleX11Channel(
  executorService: ExecutorService,
  sshClient: PlatformSSHClient,
  x11Forwarding: X11Forwarding,
  channel: Channel.Forwarded,
) {
  forwardX11Channel(executorService, sshClient.transport, x11Forwarding, channel)
}

/**
 * Runs on the I/O executor; the socket must be connected before authentication starts, and
 * exceptions from either step reach awaitResult in the caller.
 */
private fun runAuthentication(
  sshClient: PlatformSSHClient,
  connectionConfig: SshConnectionConfig,
  sessionConfig: SessionConfig,
  briefInfo: StringBuilder,
  possibleAuthMethods: List<SshjAuthMethod>,
  preferredAuthentications: Collection<String>,
  progressIndicator: ProgressIndicator,
) {
  connectSocket(sshClient, connectionConfig.host, connectionConfig.port, sessionConfig.disconnectTrigger, briefInfo)

  authenticate(sshClient, connectionConfig.user, sessionConfig.initialHost,
               connectionConfig.port, possibleAuthMethods, preferredAuthentications, briefInfo, progressIndicator)
}
