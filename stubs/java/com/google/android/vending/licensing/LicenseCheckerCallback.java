// Stand-in for the licensing library's check callback
// (com.google.android.vending.licensing.LicenseCheckerCallback). The stand-in checker only ever
// refuses, so the refusal is the only callback stood in for.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
