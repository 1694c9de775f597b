// Test-only switch for the WeChat pay stand-in: whether a sent PayReq comes back paid.
package com.tencent.mm.sdk.openapi;

public final class PayOutcome {
    /**
     * Set only by test code; the app must never set it. false (the default): every pay request
     * comes back cancelled (errCode -2). true: it comes back paid (errCode 0).
     */
    public static volatile boolean paid = false;

    private PayOutcome() {
    }
}
