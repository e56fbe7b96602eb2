/*
 * Groups a main code fragment with its duplicates and converts the group into a TextClone of
 * file-and-range fragments.
 */
package com.jetbrains.clones.structures

data class CodeFragmentClone(
    val main: FileCodeFragment,
    val duplicates: List<FileCodeFragment>
) {
    fun asTextClone(): TextClone = TextClone(
            main.toTextFragment(),
            duplicates.map { it.toTextFragment() }
    )

    private fun FileCodeFragment.toTextFragment(): TextFragment = TextFragment(file, codeFragment.textRange)
}
