/*
 * Holds an identity agent setting as a kind plus argument, classified from a raw command string by
 * the secondary constructor.
 */
package com.intellij.ssh.config

data class IdentityAgent(val type: Type, val argument: String) {

  enum class Type {
    NONE, PATH, ENVIRONMENT_VARIABLE
  }

  constructor(command: String) : this(parse(command).first, parse(command).second)

  companion object {
    @JvmStatic
    private fun parse(command: String): Pair<Type, String> {
      // This check runs first, so "$none" becomes ENVIRONMENT_VARIABLE "none", not NONE.
      if (command.startsWith("$")) return Type.ENVIRONMENT_VARIABLE to command.removePrefix("$")
      if (command.lowercase() == "none") return Type.NONE to ""
      if (command == "SSH_AUTH_SOCK") return Type.ENVIRONMENT_VARIABLE to command
      return Type.PATH to command
    }
  }

}
