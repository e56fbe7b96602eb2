/*
 * The parse method turns the text into an ordered list of blocks, each holding host patterns and
 * the key/value lines under it. getConfig then joins the lines of every block whose patterns fit
 * the host, keeping file order. MyConfig answers each lookup by scanning that joined list from the
 * start, so a value from an earlier block shadows any later one.
 */
package com.intellij.ssh.config;

import com.intellij.openapi.util.io.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The text of an ssh_config file: lines before the first Host apply to every host; {@code Host} patterns may use
 * {@code *}, {@code ?} and {@code !}; {@code Match all} applies to every host, other Match blocks to none. As in OpenSSH,
 * the first value found for a key wins.
 */
public final class OpenSSHConfig implements ConfigRepository {
  /**
   * The key is the shortest run of non-blanks before either an equals sign (blanks allowed around
   * it) or blanks, so "Port=22" and "Port 22" both give key Port and value 22, and "A=b=c" gives
   * value "b=c".
   */
  private static final Pattern KEY_VALUE = Pattern.compile("^(\\S+?)(?:\\s*=\\s*|\\s+)(.*)$");

  private final List<Block> blocks;

  private OpenSSHConfig(List<Block> blocks) {
    this.blocks = blocks;
  }

  public static OpenSSHConfig parse(String text) {
    List<Block> blocks = new ArrayList<>();
    // This block is added first with pattern *, so its lines come first in every getConfig result
    // and win for any key they set.
    Block current = new Block(List.of("*"));
    blocks.add(current);
    // The \R splits on any line break, so CRLF and LF files parse alike.
    for (String rawLine : text.split("\\R")) {
      String line = rawLine.strip();
      if (line.isEmpty() || line.startsWith("#")) continue;
      var matcher = KEY_VALUE.matcher(line);
      // A line with a key but no separator and value fails the pattern and is dropped.
      if (!matcher.matches()) continue;
      String key = matcher.group(1);
      String value = matcher.group(2).strip();
      if (key.equalsIgnoreCase("Host")) {
        // The patterns are the value's blank-separated words, so "Host *.dev !gw" gives two
        // patterns.
        current = new Block(List.of(value.split("\\s+")));
        blocks.add(current);
      }
      else if (key.equalsIgnoreCase("Match")) {
        // An empty pattern list never matches, so lines under such a Match are kept but never
        // returned.
        current = new Block(value.equalsIgnoreCase("all") ? List.of("*") : List.of());
        blocks.add(current);
      }
      else {
        // Keys keep their case here, and lookups compare them ignoring case.
        current.entries.add(new String[]{key, value});
      }
    }
    return new OpenSSHConfig(blocks);
  }

  public static OpenSSHConfig parseFile(String file) throws IOException {
    // A leading ~ in the path is expanded to the user's home before the file is read.
    return parse(Files.readString(Path.of(FileUtil.expandUserHome(file))));
  }

  @Override
  public MyConfig getConfig(String host) {
    List<String[]> entries = new ArrayList<>();
    for (Block block : blocks) {
      // A null host is tested as the empty string, which still matches the pattern *.
      if (block.matches(host == null ? "" : host)) entries.addAll(block.entries);
    }
    return new MyConfig(entries);
  }

  private static final class Block {
    final List<String> patterns;
    final List<String[]> entries = new ArrayList<>();

    Block(List<String> patterns) {
      this.patterns = patterns;
    }

    /**
     * A matching negated pattern rejects the host at once, whatever its position; otherwise one
     * positive match is needed. For example, patterns [*, !gw] give false for gw and true for db,
     * and a block with only negated patterns never matches.
     */
    boolean matches(String host) {
      boolean matched = false;
      for (String pattern : patterns) {
        boolean negated = pattern.startsWith("!");
        if (globMatches(negated ? pattern.substring(1) : pattern, host)) {
          if (negated) return false;
          matched = true;
        }
      }
      return matched;
    }

    private static boolean globMatches(String glob, String host) {
      // Every character except * and ? is quoted, so dots match only dots, and both sides are
      // lower-cased, so case is ignored.
      StringBuilder regex = new StringBuilder();
      for (char c : glob.toLowerCase(Locale.ROOT).toCharArray()) {
        if (c == '*') regex.append(".*");
        else if (c == '?') regex.append('.');
        else regex.append(Pattern.quote(String.valueOf(c)));
      }
      // The whole host must fit, so *.org does not match x.org.uk.
      return host.toLowerCase(Locale.ROOT).matches(regex.toString());
    }
  }

  /** The entries of every block that applies to one host, in file order. */
  public static final class MyConfig implements ConfigRepository.Config {
    private final List<String[]> entries;

    private MyConfig(List<String[]> entries) {
      this.entries = entries;
    }

    @Override
    public String getHostname() {
      return getValue("HostName");
    }

    @Override
    public String getUser() {
      return getValue("User");
    }

    @Override
    public int getPort() {
      String port = getValue("Port");
      // A Port that is not a number also gives -1.
      try {
        return port == null ? -1 : Integer.parseInt(port);
      }
      catch (NumberFormatException e) {
        return -1;
      }
    }

    @Override
    public String getValue(String key) {
      // A Port in the leading global lines beats one under a later Host.
      for (String[] entry : entries) {
        if (entry[0].equalsIgnoreCase(key)) return entry[1];
      }
      return null;
    }

    @Override
    public String[] getValues(String key) {
      String[] values = entries.stream().filter(entry -> entry[0].equalsIgnoreCase(key)).map(entry -> entry[1]).toArray(String[]::new);
      return values.length == 0 ? null : values;
    }

    /** Key and value pairs. */
    public Stream<String[]> stream() {
      return entries.stream();
    }
  }
}
