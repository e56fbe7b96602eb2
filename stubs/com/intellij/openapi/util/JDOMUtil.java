// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.file.Path;

public final class JDOMUtil {
  public static boolean isEmpty(Element element) {
    return element.getAttributes().isEmpty() && element.getChildren().isEmpty();
  }

  /** Reads the XML file's root element; text and comments are left out. */
  public static Element load(Path file) throws Exception {
    return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement());
  }

  private static Element convert(org.w3c.dom.Element dom) {
    Element element = new Element(dom.getTagName());
    for (int i = 0; i < dom.getAttributes().getLength(); i++) {
      Node attribute = dom.getAttributes().item(i);
      element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
    }
    for (Node child = dom.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only child elements are copied, so text and CDATA are dropped; the platform's load keeps
      // an element's text.
      if (child instanceof org.w3c.dom.Element e) element.addContent(convert(e));
    }
    return element;
  }

  /** The element as XML text, children indented by two spaces. */
  public static String writeElement(Element element) {
    StringBuilder out = new StringBuilder();
    write(element, "", out);
    return out.toString();
  }

  private static void write(Element element, String indent, StringBuilder out) {
    out.append(indent).append('<').append(element.getName());
    for (Attribute attribute : element.getAttributes()) {
      out.append(' ').append(attribute.getName()).append("=\"").append(escape(attribute.getValue())).append('"');
    }
    if (element.getChildren().isEmpty()) {
      out.append(" />\n");
      return;
    }
    out.append(">\n");
    for (Element child : element.getChildren()) write(child, indent + "  ", out);
    out.append(indent).append("</").append(element.getName()).append(">\n");
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
