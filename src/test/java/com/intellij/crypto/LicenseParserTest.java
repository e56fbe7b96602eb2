/*
 * Checks that parsing a license with a made-up key fails with some throwable instead of returning
 * a license.
 */
package com.intellij.crypto;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class LicenseParserTest {
    @Test
    void refusesMadeUpKey() {
        assertThrows(Throwable.class, () -> LicenseParser.parseLicense(42L, "Alice", "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY"));
    }
}
