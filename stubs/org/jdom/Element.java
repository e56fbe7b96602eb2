// Stand-in for the JDOM element of the IDE platform: only the members this project calls.
package org.jdom;

import java.util.ArrayList;
import java.util.List;

/** An XML element: a name, attributes in the order they were set, and child elements. */
public class Element {
  private final String name;
  private final List<Attribute> attributes = new ArrayList<>();
  private final List<Element> children = new ArrayList<>();

  public Element(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Element setAttribute(String name, String value) {
    attributes.removeIf(attribute -> attribute.getName().equals(name));
    attributes.add(new Attribute(name, value));
    return this;
  }

  public String getAttributeValue(String name) {
    for (Attribute attribute : attributes) {
      if (attribute.getName().equals(name)) return attribute.getValue();
    }
    return null;
  }

  public List<Attribute> getAttributes() {
    return attributes;
  }

  public Element addContent(Element child) {
    children.add(child);
    return this;
  }

  public Element getChild(String name) {
    for (Element child : children) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public List<Element> getChildren() {
    return children;
  }
}
