// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util.text;

/** An HTML element built from escaped text. */
public final class HtmlChunk {
  private final String tag;
  private final StringBuilder content = new StringBuilder();

  private HtmlChunk(String tag) {
    this.tag = tag;
  }

  public static HtmlChunk tag(String tagName) {
    return new HtmlChunk(tagName);
  }

  public HtmlChunk addText(String text) {
    content.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    return this;
  }

  @Override
  public String toString() {
    return "<" + tag + ">" + content + "</" + tag + ">";
  }
}
