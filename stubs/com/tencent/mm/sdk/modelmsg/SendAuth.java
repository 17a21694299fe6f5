// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; the served SDK uses another package):
// the sign-in ("auth") request and its answer, which carries the auth code when the user agrees.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {

        public String code;
    }
}
