// Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the app adjust the share per
// platform (the stand-in OnekeyShare has no platforms, so it is not called).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
