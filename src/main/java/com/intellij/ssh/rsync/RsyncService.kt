/*
 * Holds the application-wide rsync settings, which are persisted as RsyncSettings in other.xml.
 * Each public property reads and writes one field of a single State instance.
 */
package com.intellij.ssh.rsync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import kotlin.jvm.JvmStatic

@com.intellij.openapi.components.State(name = "RsyncSettings", storages = [Storage("other.xml")])
@Service(Service.Level.APP)
class RsyncService: PersistentStateComponent<RsyncService.State> {
  companion object {
    @JvmStatic
    fun getInstance(): RsyncService = ApplicationManager.getApplication().getService<RsyncService>(RsyncService::class.java)
  }

  /**
   * The property delegates are bound to this instance. loadState copies fields into it rather than
   * replacing it, so the delegates keep pointing at the live values.
   */
  private val state = State()

  var rsyncPath: String by state::rsyncPath
  var shellPath: String by state::shellPath
  var useSpecificShell: Boolean by state::useSpecificShell
  var options: String by state::options

  /**
   * Returns a copy, so the object handed out for saving is detached from the live settings.
   */
  override fun getState(): State = state.copy()

  override fun loadState(state: State) = this.state.load(state)

  data class State(var rsyncPath: String = "rsync", var shellPath: String = "ssh", var options: String = "-zar",
                   var useSpecificShell: Boolean = false) {
    fun load(state: State) {
      rsyncPath = state.rsyncPath
      shellPath = state.shellPath
      options = state.options
      useSpecificShell = state.useSpecificShell
    }
  }
}
