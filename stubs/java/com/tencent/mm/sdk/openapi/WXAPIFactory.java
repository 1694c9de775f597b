// Stand-in for the WeChat SDK's WXAPIFactory: makes the stand-in IWXAPI (see PayOutcome).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context);
    }
}
