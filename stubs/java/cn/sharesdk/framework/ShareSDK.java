// Stand-in for ShareSDK's ShareSDK entry point: nothing to set up, there is no sharing service.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
