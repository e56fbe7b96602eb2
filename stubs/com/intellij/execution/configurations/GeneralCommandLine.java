// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.configurations;

import com.intellij.execution.CommandLineUtil;

import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> command;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private boolean passParentEnvironment = true;
  private File workDirectory;
  private File inputFile;
  private boolean redirectErrorStream;
  private final Map<Key<?>, Object> userData = new HashMap<>();

  public GeneralCommandLine(List<String> command) {
    this.command = new ArrayList<>(command);
  }

  /** Variables added to (or, without the parent's, making up) the process environment. */
  public Map<String, String> getEnvironment() {
    return environment;
  }

  public String getExePath() {
    return command.get(0);
  }

  /** The executable (exeName when given) and its arguments. */
  public List<String> getCommandLineList(String exeName) {
    List<String> list = new ArrayList<>(command);
    if (exeName != null) list.set(0, exeName);
    return list;
  }

  public File getWorkDirectory() {
    return workDirectory;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    workDirectory = path == null ? null : new File(path);
    return this;
  }

  public File getInputFile() {
    return inputFile;
  }

  public GeneralCommandLine withInput(File file) {
    inputFile = file;
    return this;
  }

  public boolean isRedirectErrorStream() {
    return redirectErrorStream;
  }

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    // Nothing fills userData, so this gives null here, while the platform class also offers
    // putUserData.
    return (T)userData.get(key);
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

  /**
   * The work directory, input file and error redirect are not applied in this stub, while the
   * platform's createProcess applies all three.
   */
  public Process createProcess() throws IOException {
    ProcessBuilder builder = new ProcessBuilder(command);
    if (!passParentEnvironment) builder.environment().clear();
    builder.environment().putAll(environment);
    return builder.start();
  }
}
