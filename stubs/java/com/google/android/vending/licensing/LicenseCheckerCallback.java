package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's LicenseCheckerCallback under its minified member names:
 * a = allow, b = don't allow, c = application error.
 */
public interface LicenseCheckerCallback {

    /** The app is licensed. @param reason policy reason code */
    void a(int reason);

    /** The app is not licensed. @param reason policy reason code (561 = not licensed) */
    void b(int reason);

    /** The check could not be made. @param errorCode error code */
    void c(int errorCode);
}
