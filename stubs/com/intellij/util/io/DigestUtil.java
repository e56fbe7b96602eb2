// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.io;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class DigestUtil {
  public static MessageDigest sha1() {
    try {
      return MessageDigest.getInstance("SHA-1");
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The digest of what was fed in, as lowercase hex. */
  public static String digestToHash(MessageDigest digest) {
    return HexFormat.of().formatHex(digest.digest());
  }
}
