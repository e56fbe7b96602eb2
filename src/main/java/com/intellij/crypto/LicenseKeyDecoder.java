package com.intellij.crypto;

import java.math.BigInteger;

/**
 * The legacy key path. Its key layout and keys are not in the tree, so no legacy key decrypts, verifies or
 * dates: each step refuses.
 */
final class LicenseKeyDecoder {
    private LicenseKeyDecoder() {
    }

    static byte[] rsaDecryptText(String text, short seedHigh, ProductLicense license, char seedMiddle, int seedLow,
                                 BigInteger exponent, BigInteger modulus) throws LicenseException {
        throw new LicenseException();
    }

    static void verifyChecksum(byte[] bytes, ProductLicense license, long seed, String name, int length) throws LicenseException {
        throw new LicenseException();
    }

    static void parseDates(byte[] bytes, ProductLicense license, long seed, String name, int offset) throws LicenseException {
        throw new LicenseException();
    }
}
