// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.configurations;

import com.intellij.execution.CommandLineUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> command;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private boolean passParentEnvironment = true;

  public GeneralCommandLine(List<String> command) {
    this.command = new ArrayList<>(command);
  }

  /** Variables added to (or, without the parent's, making up) the process environment. */
  public Map<String, String> getEnvironment() {
    return environment;
  }

  public boolean isPassParentEnvironment() {
    return passParentEnvironment;
  }

  public void setPassParentEnvironment(boolean passParentEnvironment) {
    this.passParentEnvironment = passParentEnvironment;
  }

  public String getCommandLineString() {
    StringBuilder sb = new StringBuilder();
    for (String part : command) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(CommandLineUtil.posixQuote(part));
    }
    return sb.toString();
  }

  public Process createProcess() throws IOException {
    ProcessBuilder builder = new ProcessBuilder(command);
    if (!passParentEnvironment) builder.environment().clear();
    builder.environment().putAll(environment);
    return builder.start();
  }
}
