// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeWithMe

/** The client a request comes from; the host program has only the local one, so no id is set. */
class ClientId(val value: String) {
  companion object {
    val currentOrNull: ClientId? get() = null
  }
}
