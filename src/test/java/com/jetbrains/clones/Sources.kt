/*
 * Builds the on-disk project that the duplicate tests inspect, and holds small Swing helpers that
 * those tests share. Sources writes each given file under dir, looks each one up in the local file
 * system, and runs the DuplicatedCode tool of the project's current profile on one file at a time.
 * clonedSources supplies the fixed set of four files whose line layout the tests rely on.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import java.awt.Component
import java.awt.Container
import java.awt.Frame
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

/** The end of a class that two files share, from a method's parameters on: more tokens than the default minSize. */
const val REPEATED = """(int[] values) {
    int total = 0;
    for (int i = 0; i < values.length; i++) {
      if (values[i] > 0) {
        total += values[i] * values[i];
      }
    }
    return total;
  }
}
"""

/** A project over a folder holding the files, by relative path. */
class Sources(dir: Path, files: Map<String, String>) {
  /**
   * All PSI and inspection lookups below are made against this project over dir.
   */
  val project: Project = ProjectImpl(dir)
  /**
   * The tool comes from the project's current profile, so changes to its state affect later check
   * calls. The cast requires that tool to be a DuplicateInspection.
   */
  val inspection = InspectionProjectProfileManager.getInstance(project).currentProfile
    .getUnwrappedTool("DuplicatedCode", null) as DuplicateInspection

  /**
   * Kotlin runs initialisers in declaration order, so this block writes the files before the files
   * property below looks them up.
   */
  init {
    for ((path, text) in files) {
      // Creates folders a and b of the relative paths before writing into them.
      Files.createDirectories(dir.resolve(path).parent)
      Files.writeString(dir.resolve(path), text)
    }
  }

  /**
   * Shadows the constructor parameter of the same name, mapping each relative path to its
   * VirtualFile. !! fails the setup if a file cannot be found.
   */
  val files: Map<String, VirtualFile> = files.keys.associateWith { LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(it))!! }

  /**
   * checkFile can return a null array, which orEmpty turns into an empty list. The third argument
   * is isOnTheFly.
   */
  fun check(path: String): List<ProblemDescriptor> =
    inspection.checkFile(PsiManager.getInstance(project).findFile(files.getValue(path))!!, InspectionManager.getInstance(project), true)
      .orEmpty().toList()
}

/** Two classes sharing REPEATED, and two sharing a short method. */
fun clonedSources(dir: Path) = Sources(dir, mapOf(
  "a/A.java" to "class A {\n  int sum$REPEATED",
  "b/B.java" to "class B {\n  int size;\n  int squares$REPEATED",
  "a/C.java" to "class C {\n  int twice(int a) { return a * 2 + a * 2; }\n}\n",
  "a/D.java" to "class D {\n  int twice(int a) { return a * 2 + a * 2; }\n}\n",
))

/**
 * Runs block on the event thread and waits. runCatching carries an exception back so that it is
 * rethrown unwrapped on the caller's thread.
 */
fun <R> edt(block: () -> R): R {
  var result: Result<R>? = null
  SwingUtilities.invokeAndWait { result = runCatching(block) }
  return result!!.getOrThrow()
}

/**
 * Depth-first walk that includes the component itself, followed by all nested children.
 */
fun Component.all(): List<Component> = listOf(this) + ((this as? Container)?.components.orEmpty().flatMap { it.all() })

inline fun <reified T : Component> Component.find(): List<T> = all().filterIsInstance<T>()

/**
 * Disposes every frame, so windows left open by one test do not carry over into the next.
 */
fun disposeFrames() = edt { Frame.getFrames().forEach { it.dispose() } }
