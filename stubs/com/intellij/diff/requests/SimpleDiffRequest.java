// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.requests;

import com.intellij.diff.contents.DiffContent;

import java.util.Arrays;
import java.util.List;

public class SimpleDiffRequest extends DiffRequest {
  private final List<DiffContent> contents;
  private final List<String> contentTitles;

  /**
   * The title is dropped here, whereas the platform request returns it from getTitle.
   */
  public SimpleDiffRequest(String title, DiffContent content1, DiffContent content2, String title1, String title2) {
    contents = List.of(content1, content2);
    contentTitles = Arrays.asList(title1, title2);
  }

  public List<DiffContent> getContents() {
    return contents;
  }

  public List<String> getContentTitles() {
    return contentTitles;
  }
}
