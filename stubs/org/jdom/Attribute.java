// Stand-in for the JDOM attribute of the IDE platform: only the members this project calls.
package org.jdom;

public class Attribute {
  private final String name;
  private final String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
