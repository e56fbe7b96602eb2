package com.jetbrains.clones.configuration

/** Where the duplicates of a fragment are looked for. */
enum class RestrictedDuplicateScope {
  PROJECT, DIRECTORY, FILE;

  override fun toString(): String = DuplicatesBundle.getMessage("duplicate.settings.scope.${name.lowercase()}")

  companion object {
    @JvmStatic
    val options: List<RestrictedDuplicateScope> = entries
  }
}
