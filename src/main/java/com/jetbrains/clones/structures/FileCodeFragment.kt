package com.jetbrains.clones.structures

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

/** A run of code: its range in the file. */
data class CodeFragment(val textRange: TextRange)

data class FileCodeFragment(
    val file: VirtualFile,
    val codeFragment: CodeFragment
)
