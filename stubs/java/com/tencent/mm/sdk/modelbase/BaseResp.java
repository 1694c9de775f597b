// Stand-in for the WeChat SDK's BaseResp: the answer IWXAPI.handleIntent hands to
// IWXAPIEventHandler.onResp; errCode 0 is paid, -2 is cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
