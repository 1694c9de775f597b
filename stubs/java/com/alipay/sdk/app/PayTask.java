// Stand-in for the Alipay SDK's PayTask, a billing stand-in with no Alipay behind it: payV2
// answers resultStatus "6001" (cancelled by the user) unless test code has set PayTask.paid,
// then "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by test code; the app must never set it. Default false: every payment is cancelled. */
    public static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Returns the result map at once (the app calls it off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo == null ? "" : orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "cancelled by the user");
        }
        return result;
    }
}
