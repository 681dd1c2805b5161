package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy (ServerManagedPolicy) under its minified name.
 * Nothing calls its members here; the checker's answer does not depend on it.
 */
public class l {

    private final Context context;
    private final AESObfuscator obfuscator;

    public l(Context context, AESObfuscator obfuscator) {
        // Reads no saved preferences.
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
