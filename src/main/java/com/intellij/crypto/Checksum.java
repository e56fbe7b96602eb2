package com.intellij.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** Reads the groups of a key text as one number, and the check value that binds a key to a user name. */
final class Checksum {
    private Checksum() {
    }

    // The groups are base-36 digits; the hyphens between them only separate.
    static BigInteger decodeGroups(String text) throws LicenseException {
        try {
            return new BigInteger(text.replace("-", ""), 36);
        } catch (NumberFormatException e) {
            throw new LicenseException();
        }
    }

    static short checksum(String name, int version, long seed, byte[] data) {
        int sum = version;
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) sum = sum * 31 + b;
        for (int i = 0; i < 10 && i < data.length; i++) sum = sum * 31 + data[i];
        return (short) (sum ^ sum >>> 16);
    }
}
