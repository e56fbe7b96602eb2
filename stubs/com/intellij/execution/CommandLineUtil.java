// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution;

import java.util.regex.Pattern;

public final class CommandLineUtil {
  private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9_@%+=:,./-]+");

  /** Quotes one argument for a POSIX shell: single quotes, each inner ' written as '\''; safe words stay bare. */
  public static String posixQuote(String argument) {
    if (SAFE.matcher(argument).matches()) return argument;
    return "'" + argument.replace("'", "'\\''") + "'";
  }
}
