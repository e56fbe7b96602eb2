/*
 * Edits an SshConnectionConfigPatch through a form covering the keep-alive interval, host key
 * checking, known-hosts hashing and an optional proxy. reset stores a deep copy of the given
 * patch, and loadFromPatch fills the widgets from it. applyAndGet runs saveToPatch to write the
 * widgets back into that same copy and returns it. isModified compares through applyAndGet.
 * Listeners keep field enablement in step with the check boxes and combo boxes, and
 * proxyParamsCopy keeps the last manual proxy so that unticking the IDE-wide box can restore it.
 * The panel builder must run before the init block, because it assigns every lateinit widget that
 * init and loadFromPatch use.
 */
package com.intellij.ssh.ui.unified

import com.intellij.openapi.Disposable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.ex.WindowManagerEx
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams.Type
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshBundle.message
import com.intellij.ssh.ui.SshConnectionConfigFormExtension
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBPasswordField
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.CollapsibleRow
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.text
import com.intellij.util.Alarm
import com.intellij.util.AlarmFactory
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.net.HttpConfigurable
import com.intellij.util.net.HttpProxyConfigurable
import java.time.Duration
import java.util.Optional
import javax.swing.JComponent
import javax.swing.JTextField

/**
 * The when covers every enum constant plus null, so adding a proxy type makes this renderer fail
 * to compile until it gets a label.
 */
private val proxyTypeComboBoxRenderer = SimpleListCellRenderer.create<SshConnectionConfigPatch.ProxyParams.Type> { label, value, _ ->
  label.text = when (value) {
    SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.no.proxy")
    SshConnectionConfigPatch.ProxyParams.Type.HTTP -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.http")
    SshConnectionConfigPatch.ProxyParams.Type.SOCKS -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.socks")
    // The IDE-wide proxy is the check box above the combo box, which does not list it; it and a null value render with
    // empty text.
    SshConnectionConfigPatch.ProxyParams.Type.IDE_WIDE_PROXY -> ""
    null -> ""
  }
}

/**
 * A null selection renders as empty text; each of the two auth types gets its bundle label.
 */
private val proxyAuthTypeComboBoxRenderer =
  SimpleListCellRenderer.create<SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType> { label, value, _ ->
    label.text = when (value) {
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION -> SshBundle.message(
        "ssh.editor.connection.parameters.proxy.auth.type.no.authentication")
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD -> SshBundle.message(
        "ssh.editor.connection.parameters.proxy.auth.type.user.and.password")
      null -> ""
    }
  }

/**
 * Sets both the label and its tooltip from one pair, so each policy shows an explanation on hover;
 * null clears both.
 */
private val strictHostKeyCheckingListRenderer =
  SimpleListCellRenderer.create<StrictHostKeyChecking> { label, value, _ ->
    val (text, tooltip) = when (value) {
      null -> "" to ""
      StrictHostKeyChecking.YES -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.yes") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.yes.tooltip")
      StrictHostKeyChecking.ACCEPT_NEW -> SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.accept-new") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.accept-new.tooltip")
      StrictHostKeyChecking.NO -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.no") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.no.tooltip")
      StrictHostKeyChecking.ASK -> SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.ask") to SshBundle.message(
        "ssh.editor.connection.parameters.strict.host.key.checking.ask.tooltip")
    }
    label.text = text
    label.toolTipText = tooltip
  }


/**
 * parentDisposable owns the panel validators and the refresh alarm, so both end when it is
 * disposed.
 */
class SshConnectionConfigPatchForm(parentDisposable: Disposable) {
  /**
   * The working copy. saveToPatch mutates it in place, so applyAndGet hands out this same object
   * every time rather than a fresh one.
   */
  private var connectionConfigPatch: SshConnectionConfigPatch = SshConnectionConfigPatch()

  private lateinit var keepAliveCheckbox: JBCheckBox
  private lateinit var keepAliveIntervalTextField: JBTextField

  private lateinit var strictHostKeyCheckingCheckbox: JBCheckBox
  private lateinit var strictHostKeyCheckingComboBox: ComboBox<StrictHostKeyChecking>
  private lateinit var hashKnownHostsCheckbox: JBCheckBox

  private lateinit var proxyHostNameTextField: JBTextField
  private lateinit var proxyPortTextField: JBTextField
  private lateinit var proxyAuthTypeComboBox: ComboBox<ProxyAuthType>
  private lateinit var proxyAuthUserNameTextField: JBTextField
  /**
   * Created here instead of by the builder and placed with cell() in the password row, so it is
   * non-null from construction.
   */
  private val proxyAuthPasswordField: JBPasswordField = JBPasswordField()
  private lateinit var useIDEWideProxySettingsCheckbox: JBCheckBox
  private lateinit var proxyTypeComboBox: ComboBox<Type>
  /**
   * Snapshot of the last manual proxy parameters, taken by loadProxyFields and by saveToPatch
   * while the IDE-wide box is unticked; resetProxySettings restores it.
   */
  private var proxyParamsCopy: ProxyParams? = null

  private lateinit var connectionParametersPanel: CollapsibleRow
  private lateinit var proxyPanel: CollapsibleRow

  /**
   * Runs during property initialization, before init, and is the only place the lateinit widgets
   * and both collapsible groups are assigned.
   */
  val panel = panel {
    // Each registered settings extension contributes one row above the two groups.
    SshConnectionConfigFormExtension.EP_SETTINGS.extensions.forEach { ext ->
      row { ext.fillRow(this) }
    }

    connectionParametersPanel = collapsibleGroup(message("ssh.editor.connection.parameters.title")) {
      row {
        keepAliveCheckbox = checkBox(message("ssh.editor.connection.parameters.keep.alive.interval")).component
      }.layout(RowLayout.LABEL_ALIGNED)

      indent {
        row(message("config.detection.result.ping.interval.row.label2")) {
          // Starts with 300 and disabled; ticking keepAliveCheckbox enables it through
          // keepAliveCheckboxChanged.
          keepAliveIntervalTextField = textField()
            .text("300")
            .validationOnInput { validateKeepAliveInterval(it) }
            .columns(4)
            .component
        }
          .enabled(false)
          .layout(RowLayout.LABEL_ALIGNED)
      }

      row {
        strictHostKeyCheckingCheckbox = checkBox(message("ssh.editor.connection.parameters.strict.host.key.checking")).component
      }.layout(RowLayout.LABEL_ALIGNED)

      indent {
        row(message("ssh.editor.connection.parameters.strict.host.key.checking.policy.row.label")) {
          // ASK is both a selectable policy and the value saveToPatch stores when the box is
          // unticked.
          strictHostKeyCheckingComboBox = comboBox(listOf(
            StrictHostKeyChecking.YES,
            StrictHostKeyChecking.ACCEPT_NEW,
            StrictHostKeyChecking.ASK,
            StrictHostKeyChecking.NO
          )).accessibleName(message("ssh.editor.connection.parameters.strict.host.key.checking.policy.row.label")).component
        }.enabled(false)
          .layout(RowLayout.LABEL_ALIGNED)
      }

      indent {
        row {
          hashKnownHostsCheckbox = checkBox(message("ssh.editor.connection.parameters.hash.know.hosts")).component
        }
      }
    }

    proxyPanel = collapsibleGroup(message("ssh.editor.connection.parameters.proxy.section.title")) {
      row {
        useIDEWideProxySettingsCheckbox = checkBox(message("ssh.editor.connection.parameters.ide.proxy.use.ide.proxy.settings")).component
        cell()
        // Opens the IDE proxy settings; while the IDE-wide box is ticked, the refresh alarm copies
        // any changes back into the fields.
        link(message("ssh.editor.connection.parameters.ide.proxy.configure.link.text")) {
          showProxySettings()
        }
      }

      row(message("ssh.editor.connection.parameters.ide.proxy.type.row.label")) {
        proxyTypeComboBox = comboBox(Type.entries - Type.IDE_WIDE_PROXY)
          .accessibleName(message("ssh.editor.connection.parameters.ide.proxy.type.row.label")).component
      }.layout(RowLayout.PARENT_GRID).topGap(TopGap.MEDIUM)

      row(message("ssh.editor.connection.parameters.ide.proxy.host.row.label")) {
        proxyHostNameTextField = textField()
          .validationOnInput { validateProxyHost(it) }
          .component
      }.layout(RowLayout.PARENT_GRID)

      row(message("ssh.editor.connection.parameters.ide.proxy.port.row.label")) {
        proxyPortTextField = textField()
          .validationOnInput { validatePort(it) }
          .component
      }.layout(RowLayout.PARENT_GRID)

      row(message("ssh.editor.connection.parameters.ide.proxy.type.auth.row.label")) {
        proxyAuthTypeComboBox = comboBox(ProxyAuthType.entries)
          .accessibleName(message("ssh.editor.connection.parameters.ide.proxy.type.auth.row.label")).component
      }.layout(RowLayout.PARENT_GRID)

      row(message("ssh.editor.connection.parameters.ide.proxy.user.row.label")) {
        proxyAuthUserNameTextField = textField()
          .component
      }.layout(RowLayout.PARENT_GRID)

      row(message("ssh.editor.connection.parameters.ide.proxy.password.row.label")) {
        cell(proxyAuthPasswordField)
      }.layout(RowLayout.PARENT_GRID)
    }.visible(Registry.`is`("ssh.over.proxy"))
  }

  /**
   * Holds the first failing validation from the panel validators, or null when every field passes.
   */
  private var myValidationInfo: ValidationInfo? = null
  val validationInfo: ValidationInfo?
    get() = myValidationInfo

  init {
    // Fills the widgets from the default patch before any listener is attached, which is why
    // loadFromPatch calls the update helpers itself.
    loadFromPatch()

    strictHostKeyCheckingCheckbox.addChangeListener {
      strictHostKeyCheckingCheckboxChanged()
    }
    strictHostKeyCheckingComboBox.renderer = strictHostKeyCheckingListRenderer
    proxyTypeComboBox.renderer = proxyTypeComboBoxRenderer
    proxyAuthTypeComboBox.renderer = proxyAuthTypeComboBoxRenderer

    keepAliveCheckbox.addChangeListener {
      keepAliveCheckboxChanged()
    }

    // Changing either proxy combo box recomputes which proxy fields are enabled.
    proxyTypeComboBox.addActionListener {
      updateProxyFieldsEnabled()
    }
    proxyAuthTypeComboBox.addActionListener {
      updateProxyAuthEnabled()
    }

    // Only the first failing result is kept; once all validators pass it becomes null again.
    panel.registerValidators(parentDisposable) { validationResults ->
      myValidationInfo = validationResults.values.firstOrNull()
    }

    useIDEWideProxySettingsCheckbox.addActionListener {
      onIdeWideProxyToggled()
    }

    // Re-reads the IDE-wide proxy settings every second while they are in use
    val alarm = AlarmFactory.getInstance().create(Alarm.ThreadToUse.SWING_THREAD, parentDisposable)
    // Re-queues itself through a function reference after every run, so requests keep coming
    // whatever the box state; only the copy is conditional. The alarm runs on the Swing thread and
    // stops with parentDisposable.
    fun scheduleIdeWideProxyRefresh() {
      if (useIDEWideProxySettingsCheckbox.isSelected) {
        applyIdeWideProxySettings()
      }
      alarm.addRequest(::scheduleIdeWideProxyRefresh, 1000)
    }
    // The first run happens immediately; later runs follow at 1000 ms intervals.
    scheduleIdeWideProxyRefresh()
  }

  /**
   * Returns the held patch itself, so a caller keeping it will see later edits made by this form.
   */
  fun applyAndGet(): SshConnectionConfigPatch {
    saveToPatch()
    return connectionConfigPatch
  }

  /**
   * The deep copy keeps form edits away from the caller's object. A patch that differs from the
   * default expands the parameters group. A proxy group with params expands unless the type is
   * NO_PROXY; IDE_WIDE_PROXY counts as expanded. A null value resets to the default without
   * touching either group.
   */
  fun reset(value: SshConnectionConfigPatch?) {
    if (value != null) {
      connectionConfigPatch = value.deepCopy()
      if (connectionConfigPatch != SshConnectionConfigPatch())
        connectionParametersPanel.expanded = true

      if (connectionConfigPatch.proxyParams != null) {
        proxyPanel.expanded = connectionConfigPatch.proxyParams!!.proxyType != Type.NO_PROXY
      }
    }
    else {
      connectionConfigPatch = SshConnectionConfigPatch()
    }
    loadFromPatch()
  }

  /**
   * Calls applyAndGet, so checking also writes the current widgets into the held patch; a null
   * argument is compared against a default patch.
   */
  fun isModified(connectionConfigPatch: SshConnectionConfigPatch?): Boolean {
    return (connectionConfigPatch ?: SshConnectionConfigPatch()) != applyAndGet()
  }

  private fun loadFromPatch() {
    keepAliveCheckbox.isSelected = connectionConfigPatch.serverAliveInterval != null
    updateKeepAliveFieldState()
    // For a 60 s interval the field shows "60". For a null interval the box is unticked and the
    // field ends empty, because this overwrites the "300" set just above; ticking the box later
    // refills 300.
    keepAliveIntervalTextField.text = connectionConfigPatch.serverAliveInterval?.takeIf { keepAliveCheckbox.isSelected }?.toSeconds()?.toString() ?: ""

    // ASK is what an unticked box saves, so only another policy ticks it.
    strictHostKeyCheckingCheckbox.isSelected = connectionConfigPatch.hostKeyVerifier?.strictHostKeyChecking.let { it != null && it != StrictHostKeyChecking.ASK }
    updateStrictHostKeyCheckingState()
    // With no verifier the combo box shows ASK, matching what an unticked box saves.
    strictHostKeyCheckingComboBox.selectedItem = connectionConfigPatch.hostKeyVerifier?.strictHostKeyChecking ?: StrictHostKeyChecking.ASK
    // For IDE_WIDE_PROXY the field texts and proxyParamsCopy stay as they were, and the refresh
    // alarm fills the fields.
    connectionConfigPatch.proxyParams.let {
      if (it?.proxyType == Type.IDE_WIDE_PROXY) {
        useIDEWideProxySettingsCheckbox.isSelected = true
      }
      else {
        // A manual or missing proxy unticks the IDE box and replaces what the fields held.
        useIDEWideProxySettingsCheckbox.isSelected = false
        proxyParamsCopy = null
        clearProxyFields()
        loadProxyFields()
      }
    }
    // Recomputed after the proxy fields change, so the enablement matches the loaded types.
    updateProxyFieldsEnabled()
    updateProxyAuthEnabled()

    // With no verifier the hash box is unticked.
    hashKnownHostsCheckbox.isSelected = connectionConfigPatch.hostKeyVerifier?.hashKnownHosts ?: false
  }

  private fun saveToPatch() {
    val keepAliveText = keepAliveIntervalTextField.text.trim()
    val isKeepAliveSelected = keepAliveCheckbox.isSelected
    // Ticked with " 120 " gives 120 seconds. Unticked, empty, or containing a non-digit such as
    // "12a" gives null, which removes the interval.
    connectionConfigPatch.serverAliveInterval = keepAliveText
      .takeIf { isKeepAliveSelected && it.isNotEmpty() && it.all { c -> c.isDigit() } }
      ?.let { Duration.ofSeconds(it.toLong()) }

    // Null when the box is unticked, so the combo selection is ignored.
    val strictHostKeyCheckingPolicy = strictHostKeyCheckingCheckbox.isSelected
      .takeIf { it }
      ?.let { strictHostKeyCheckingComboBox.selectedItem as StrictHostKeyChecking }
    // Only true or null, never false, so an unticked box cannot by itself create a verifier.
    val hashKnownHosts = hashKnownHostsCheckbox.isSelected.takeIf { it }

    // The verifier is dropped only when both boxes are off. Otherwise the existing verifier is
    // reused: an unticked policy is saved as ASK, an unticked hash option keeps its stored field.
    connectionConfigPatch.hostKeyVerifier = when {
      strictHostKeyCheckingPolicy == null && hashKnownHosts == null -> null
      else -> (connectionConfigPatch.hostKeyVerifier ?: HostKeyVerifier()).apply {
        strictHostKeyChecking = strictHostKeyCheckingPolicy ?: StrictHostKeyChecking.ASK
        this.hashKnownHosts = hashKnownHosts ?: this.hashKnownHosts
      }
    }

    // Only all-digit text becomes a port: "8080" gives 8080, while "" or "80a" gives null and
    // drops the manual proxy below.
    val portInt = proxyPortTextField.text.trim().takeIf { it.isNotEmpty() && it.isNotBlank() && it.all { c -> c.isDigit() } }?.toInt()
    val host = proxyHostNameTextField.text.trim().takeIf { it.isNotBlank() }
    // Auth data exists only when both username and password are non-blank; otherwise it is null
    // and the auth type selection is not saved.
    val authData = (proxyAuthUserNameTextField.text).takeIf { it.isNotBlank() }?.let { username ->
      val password = String(proxyAuthPasswordField.password).takeIf { it.isNotBlank() } ?: return@let null
      ProxyParams.ProxyAuthData(
        username,
        password,
        proxyAuthTypeComboBox.item
      )
    }
    // Manual proxy: a missing host or port drops the params entirely, type included; otherwise the
    // existing params object is reused and overwritten.
    if (!useIDEWideProxySettingsCheckbox.isSelected) {
      connectionConfigPatch.proxyParams = when {
        host == null || portInt == null -> null
        else -> (connectionConfigPatch.proxyParams ?: ProxyParams()).apply {
          proxyHost = host
          proxyPort = portInt
          proxyType = proxyTypeComboBox.item
          this.authData = authData
        }

      }
      // Snapshot so that ticking and then unticking the IDE-wide box brings these values back.
      proxyParamsCopy = connectionConfigPatch.proxyParams?.copy()
    }
    else {
      // Stores only the type; the manual values survive in proxyParamsCopy, not in the patch.
      connectionConfigPatch.proxyParams = ProxyParams().withProxyType(Type.IDE_WIDE_PROXY)
    }
  }

  /**
   * With no params, the fields keep what they hold, so callers clear them first; otherwise the
   * params are snapshotted into proxyParamsCopy.
   */
  private fun loadProxyFields() {
    connectionConfigPatch.proxyParams?.let {
      proxyParamsCopy = it.copy()
      proxyHostNameTextField.text = it.proxyHost
      proxyTypeComboBox.item = it.proxyType
      val port = it.proxyPort.toString()
      // A stored port of -1 is shown as an empty field.
      proxyPortTextField.text = if (port != "-1") port else ""

      val authData = it.authData
      if (authData != null) {
        proxyAuthTypeComboBox.item = authData.authType
        // Credentials are filled only when both are non-empty; otherwise only the auth type is
        // shown.
        if (authData.username.isNotEmpty() && authData.password.isNotEmpty()) {
          proxyAuthUserNameTextField.text = authData.username
          proxyAuthPasswordField.text = authData.password
        }
      }
    }
    updateProxyFieldsEnabled()
  }

  private fun updateStrictHostKeyCheckingState() {
    strictHostKeyCheckingComboBox.isEnabled = strictHostKeyCheckingCheckbox.isSelected
  }

  /**
   * While the IDE-wide box is ticked this leaves enablement alone, since applyIdeWideProxySettings
   * has disabled everything. Otherwise user and password are enabled only for an auth type other
   * than NO_AUTHORIZATION under a proxy type other than NO_PROXY.
   */
  private fun updateProxyAuthEnabled() {
    if (!useIDEWideProxySettingsCheckbox.isSelected) {
      proxyAuthUserNameTextField.isEnabled =
        proxyAuthTypeComboBox.item != ProxyAuthType.NO_AUTHORIZATION &&
        proxyTypeComboBox.item != Type.NO_PROXY
      proxyAuthPasswordField.isEnabled = proxyAuthUserNameTextField.isEnabled
    }
  }

  /**
   * The proxy type combo is not touched here; clearProxyFields re-enables it after the IDE-wide
   * box is unticked.
   */
  private fun updateProxyFieldsEnabled() {
    if (!useIDEWideProxySettingsCheckbox.isSelected) {
      listOf<JComponent>(proxyHostNameTextField, proxyPortTextField, proxyAuthTypeComboBox).forEach {
        it.isEnabled = proxyTypeComboBox.item != Type.NO_PROXY
      }
    }
    updateProxyAuthEnabled()
  }

  /**
   * Blank text is refilled with 300 whether or not the box is ticked.
   */
  private fun updateKeepAliveFieldState() {
    keepAliveIntervalTextField.isEnabled = keepAliveCheckbox.isSelected
    if (keepAliveIntervalTextField.text.isBlank()) {
      keepAliveIntervalTextField.text = "300"
    }
  }

  /**
   * Ticking copies the IDE settings into disabled fields; unticking restores the manual snapshot.
   */
  private fun onIdeWideProxyToggled() {
    if (useIDEWideProxySettingsCheckbox.isSelected) {
      applyIdeWideProxySettings()
    }
    else {
      resetProxySettings()
    }
  }

  /**
   * A null snapshot leaves the patch without proxy params and the fields cleared to NO_PROXY with
   * no authorization.
   */
  private fun resetProxySettings() {
    connectionConfigPatch.proxyParams = proxyParamsCopy
    clearProxyFields()
    loadProxyFields()
  }

  private fun clearProxyFields() {
    // Re-enabled here because applyIdeWideProxySettings disabled it and no other helper turns it
    // back on.
    proxyTypeComboBox.isEnabled = true
    proxyTypeComboBox.item = Type.NO_PROXY
    proxyAuthTypeComboBox.item = ProxyAuthType.NO_AUTHORIZATION
    listOf<JTextField>(proxyHostNameTextField, proxyPortTextField, proxyAuthUserNameTextField, proxyAuthPasswordField).forEach { it.text = "" }
  }

  /**
   * Disables every proxy widget first. When the IDE uses no HTTP proxy, the fields keep whatever
   * they held. The SOCKS flag selects SOCKS, otherwise HTTP. Credentials are copied only when IDE
   * proxy authentication is on, so earlier auth values can remain otherwise.
   */
  private fun applyIdeWideProxySettings() {
    val proxySettings = HttpConfigurable.getInstance()
    listOf<JComponent>(proxyTypeComboBox, proxyHostNameTextField, proxyPortTextField, proxyAuthTypeComboBox, proxyAuthUserNameTextField, proxyAuthPasswordField).forEach { it.isEnabled = false }
    if (proxySettings.USE_HTTP_PROXY) {
      when {
        proxySettings.PROXY_TYPE_IS_SOCKS -> {
          proxyTypeComboBox.item = Type.SOCKS
        }
        else -> {
          proxyTypeComboBox.item = Type.HTTP
        }
      }
      proxyHostNameTextField.text = proxySettings.PROXY_HOST
      proxyPortTextField.text = proxySettings.PROXY_PORT.toString()
      if (proxySettings.PROXY_AUTHENTICATION) {
        proxyAuthTypeComboBox.item = ProxyAuthType.USER_AND_PASSWORD
        proxyAuthUserNameTextField.text = proxySettings.proxyLogin
        proxyAuthPasswordField.text = proxySettings.plainProxyPassword
      }
    }
  }

  /**
   * Uses the project of the focused IDE frame; otherwise the first open project that is not
   * disposed, falling back to the default project. A frame with a null project opens nothing.
   */
  private fun showProxySettings() {
    val projects = ProjectManager.getInstance().openProjects

    val mostRecentFocusedWindow = WindowManagerEx.getInstanceEx().mostRecentFocusedWindow
    val project = when {
      mostRecentFocusedWindow is IdeFrame -> {
        mostRecentFocusedWindow.project
      }
      else -> {
        val projectFilter = { project: Project -> !project.isDisposed }
        Optional.ofNullable(ContainerUtil.find(projects, projectFilter)).orElse(ProjectManager.getInstance().defaultProject)
      }
    }

    if (project != null) {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, HttpProxyConfigurable::class.java)
    }
  }

  /**
   * A disabled field always passes. Otherwise the text must parse as a Long above zero: "0", "-5"
   * and "abc" fail, while "300" passes.
   */
  private fun validateKeepAliveInterval(textField: JBTextField): ValidationInfo? {
    return textField.text.trim().let { text ->
      when {
        !keepAliveIntervalTextField.isEnabled -> null
        (text.toLongOrNull() ?: -1L) <= 0L -> ValidationInfo(
          message("ssh.editor.connection.parameters.keep.alive.should.be.positive.integer"),
          textField
        )
        else -> null
      }
    }
  }

  /**
   * Text that is empty, non-numeric, zero or negative fails, and the message includes the text;
   * "22" passes.
   */
  private fun validatePort(textField: JBTextField): ValidationInfo? {
    return textField.text.trim().let { text ->
      when {
        (text.toLongOrNull() ?: -1L) <= 0L -> ValidationInfo(message("credentials.port.is.invalid", text), textField)
        else -> null
      }
    }
  }

  /**
   * Empty or whitespace-only text fails; any other text passes without further checks.
   */
  private fun validateProxyHost(textField: JBTextField): ValidationInfo? {
    return textField.text.let { text ->
      when {
        text.trim().isBlank() -> ValidationInfo(
          message("ssh.editor.connection.parameters.proxy.host.validation.info"),
          textField
        )
        else -> null
      }
    }
  }

  /**
   * Invoked on every change event of the box and only syncs the combo box enablement.
   */
  private fun strictHostKeyCheckingCheckboxChanged() {
    updateStrictHostKeyCheckingState()
  }

  /**
   * Invoked on every change event of the box; also refills a blank interval with 300.
   */
  private fun keepAliveCheckboxChanged() {
    updateKeepAliveFieldState()
  }
}
