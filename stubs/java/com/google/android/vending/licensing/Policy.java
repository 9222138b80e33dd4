// Stand-in for the licensing library's response codes (com.google.android.vending.licensing.Policy).
package com.google.android.vending.licensing;

public interface Policy {
    /**
     * The licence service could not be reached; the check may be tried again.
     */
    int RETRY = 0x0123;
}
