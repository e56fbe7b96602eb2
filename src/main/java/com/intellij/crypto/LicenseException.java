package com.intellij.crypto;

/** A licence key that is refused. */
public class LicenseException extends Exception {
    public LicenseException() {
    }
}
