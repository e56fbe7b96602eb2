package com.jetbrains.clones.structures

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

data class TextFragment(val file: VirtualFile, val range: TextRange) {
    /**
     * The first and last line of the fragment, counted from 1; empty when the file has no document.
     */
    val lines: IntRange
        get() {
            val document = FileDocumentManager.getInstance().getDocument(file) ?: return IntRange.EMPTY
            return document.getLineNumber(range.startOffset) + 1..
                    document.getLineNumber(maxOf(range.startOffset, range.endOffset - 1)) + 1
        }
}
