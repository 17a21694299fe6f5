// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; the served SDK uses another package):
// WeChat's answer to a request, delivered to the app's .wxapi.WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
