/*
 * Copies the resultStatus, result and memo entries of a payment result map into fields; a null map
 * leaves all three null, and only the status can be read back.
 */
package com.quarevio.aoyinongchang.utils;

import java.util.Map;

/**
 * Holds the Alipay result map (resultStatus, result, memo).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
