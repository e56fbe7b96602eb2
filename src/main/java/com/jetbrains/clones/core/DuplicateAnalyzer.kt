package com.jetbrains.clones.core

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.CodeFragment
import com.jetbrains.clones.structures.CodeFragmentClone
import com.jetbrains.clones.structures.FileCodeFragment

/**
 * Finds the runs of tokens that repeat in the scope's files. Whitespace and comments are not tokens, so a fragment's
 * weight, in minSize units, is the number of its tokens.
 */
class DuplicateAnalyzer(private val scope: DuplicateScope) {
  private class Token(val text: String, val start: Int, val end: Int)

  fun getFragmentWeight(file: PsiFile, range: TextRange): Int =
    tokenize(file.text).count { it.start >= range.startOffset && it.end <= range.endOffset }

  /**
   * Each clone is a longest run of at least minSize tokens found at two or more places that do not overlap; its
   * main fragment is the first place in the order of files.
   */
  fun findClones(files: List<PsiFile>, minSize: Int): List<CodeFragmentClone> {
    val inScope = files.filter { scope.accepts(it.virtualFile) }
    val tokens = inScope.map { tokenize(it.text) }
    val size = maxOf(minSize, 1)
    val windows = LinkedHashMap<List<String>, MutableList<Place>>()
    for ((file, fileTokens) in tokens.withIndex()) {
      val texts = fileTokens.map { it.text }
      for (start in 0..fileTokens.size - size) {
        windows.getOrPut(texts.subList(start, start + size)) { mutableListOf() }.add(Place(file, start))
      }
    }
    val clones = mutableListOf<CodeFragmentClone>()
    for (found in windows.values) {
      val places = found.fold(mutableListOf<Place>()) { kept, place ->
        if (kept.lastOrNull()?.let { it.file == place.file && place.start < it.start + size } != true) kept.add(place)
        kept
      }
      if (places.size < 2) continue
      // A run that also matches one token earlier belongs to the clone that starts there.
      if (places.all { it.start > 0 } && places.map { tokens[it.file][it.start - 1].text }.distinct().size == 1) continue
      var length = size
      while (places.all { it.start + length < tokens[it.file].size } &&
             places.map { tokens[it.file][it.start + length].text }.distinct().size == 1 &&
             places.zipWithNext().none { (a, b) -> a.file == b.file && b.start <= a.start + length }) {
        length++
      }
      val fragments = places.map { place ->
        val fileTokens = tokens[place.file]
        FileCodeFragment(inScope[place.file].virtualFile,
                         CodeFragment(TextRange(fileTokens[place.start].start, fileTokens[place.start + length - 1].end)))
      }
      clones.add(CodeFragmentClone(fragments.first(), fragments.drop(1)))
    }
    return clones
  }

  private data class Place(val file: Int, val start: Int)

  private fun tokenize(text: String): List<Token> =
    TOKEN.findAll(text)
      .filterNot { it.value.startsWith("//") || it.value.startsWith("/*") }
      .map { Token(it.value, it.range.first, it.range.last + 1) }
      .toList()

  private companion object {
    /** Comments, string and character literals, names, numbers, and any other character on its own. */
    val TOKEN = Regex("""//[^\n]*|/\*[\s\S]*?(?:\*/|$)|"(?:\\.|[^"\\\n])*"|'(?:\\.|[^'\\\n])*'|[\w$]+|\S""")
  }
}
