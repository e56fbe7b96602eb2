/*
 * Runs DuplicateInspection over the temporary project built by clonedSources and checks what it
 * reports for A.java, which shares REPEATED with B.java. It also checks that C.java, whose shared
 * method is short, gets nothing. The second test changes the inspection's state between checks, so
 * each check runs with the settings in force at that moment.
 */
package com.jetbrains.clones

import com.jetbrains.clones.configuration.RestrictedDuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class DuplicateInspectionTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `reports a block repeated in two files with its fixes, and not one under minSize`() {
    val sources = clonedSources(dir)
    val problems = sources.check("a/A.java")
    assertEquals(1, problems.size)
    val problem = problems.single()
    // textRangeInElement is relative to psiElement, so the substring cuts the reported block out
    // of the element's text. trimEnd drops the final newline of REPEATED.
    val range = problem.textRangeInElement
    assertEquals(REPEATED.trimEnd(), problem.psiElement.text.substring(range.startOffset, range.endOffset))
    // Three quick actions in this order. The third carries the clone data checked next.
    assertEquals(listOf(ShowDuplicatesLikeThisFix::class, NavigateToDuplicateFix::class, HideDuplicatesFix::class),
                 problem.fixes.map { it::class })
    val clone = (problem.fixes[2] as HideDuplicatesFix).textClone
    assertEquals(2..11, clone.main.lines)
    assertEquals(listOf(sources.files["b/B.java"]), clone.duplicates.map { it.file })
    assertEquals(3..12, clone.duplicates.single().lines)
    // The first action's name quotes the main clone's lines as 2-11.
    assertEquals("Show duplicates like this (lines 2-11)", problem.fixes[0].name)
    // C.java shares a method with D.java, but that method is below minSize, so nothing is
    // reported.
    assertTrue(sources.check("a/C.java").isEmpty())
  }

  @Test
  fun `a restriction to the same file or a language turned off reports nothing`() {
    val sources = clonedSources(dir)
    // Java's scope, found through A.java; the last check turns its configuration off.
    val java = DuplicateScopeExtension.findScope(sources.files.getValue("a/A.java"))!!
    // B.java lies in another file and another directory (b/), so both FILE and DIRECTORY leave
    // A.java without a match.
    sources.inspection.state.globalSettings.restrictedDuplicateScope = RestrictedDuplicateScope.FILE
    assertTrue(sources.check("a/A.java").isEmpty())
    sources.inspection.state.globalSettings.restrictedDuplicateScope = RestrictedDuplicateScope.DIRECTORY
    assertTrue(sources.check("a/A.java").isEmpty())
    // PROJECT would allow the match again, so the empty result below comes from disabling Java's
    // configuration.
    sources.inspection.state.globalSettings.restrictedDuplicateScope = RestrictedDuplicateScope.PROJECT
    sources.inspection.state.findConfiguration(java)!!.isEnabled = false
    assertTrue(sources.check("a/A.java").isEmpty())
  }
}
