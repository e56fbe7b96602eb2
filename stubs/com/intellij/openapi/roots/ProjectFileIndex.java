// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

/** The project's content is the files and folders under its base path, in path order. */
@Service(Service.Level.PROJECT)
public final class ProjectFileIndex {
  private final Project project;

  public ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return project.getService(ProjectFileIndex.class);
  }

  public boolean iterateContent(ContentIterator processor) {
    try (Stream<Path> paths = Files.walk(Path.of(project.getBasePath()))) {
      for (Iterator<Path> it = paths.sorted().iterator(); it.hasNext(); ) {
        if (!processor.processFile(LocalFileSystem.getInstance().findFileByNioFile(it.next()))) return false;
      }
      return true;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
