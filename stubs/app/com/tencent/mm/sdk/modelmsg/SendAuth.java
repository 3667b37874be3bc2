/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the sign-in request
 * and its reply (type 1). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        /** The one-time authorization code. */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
