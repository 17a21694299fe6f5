// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; the served SDK uses another package):
// WeChat itself, as a sign-in and share service. A sign-in request is answered as the user
// cancelling: like WeChat, it starts the app's <package>.wxapi.WXEntryActivity with the answer's
// mark in the Intent's extras, and handleIntent hands a SendAuth.Resp to onResp. A share is
// accepted and goes nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class WXApiImpl implements IWXAPI {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final int COMMAND_SENDAUTH = 1;

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_SENDAUTH);
            context.startActivity(intent);
        }
        return true;
    }

    /** Hands the sign-in answer (the user cancelled) to the handler; Intents without the mark are not WeChat's. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        handler.onResp(resp);
        return true;
    }
}
