package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's AESObfuscator: holds the salt, package name and device id
 * the policy would key its stored values with. Nothing calls its members here.
 */
public class AESObfuscator {

    private final byte[] salt;
    private final String packageName;
    private final String deviceId;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        // Stored only; no key derived.
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
